package com.dalvolix.device;

import java.io.File;

public interface FileOperationService extends Service {
    boolean scaleImage(File source, File target, int limit);

    /**
     * Scales to width x height; both requestImage forms take the same size.
     */
    boolean scaleImage(File source, File target, int width, int height, float quality);

    Point getImageSize(File file);

    boolean requestImage(File file, int width, int height, float quality);

    boolean requestImage(File file, int width, int height, long limit);
}
