package com.dalvolix.device;

import java.io.File;

public interface FileOperationService extends Service {
    boolean scaleImage(File source, File target, int mode);

    /**
     * Takes two ints and a float factor; both requestImage forms share the leading int pair.
     */
    boolean scaleImage(File source, File target, int first, int second, float factor);

    Point getImageSize(File file);

    boolean requestImage(File file, int first, int second, float factor);

    boolean requestImage(File file, int first, int second, long value);
}
