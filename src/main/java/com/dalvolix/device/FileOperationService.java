package com.dalvolix.device;

import java.io.File;

public interface FileOperationService extends Service {
    boolean copy(File source, File target, int mode);

    /**
     * Takes two ints and a float factor; processFloat and processLong share the leading int pair.
     */
    boolean convert(File source, File target, int first, int second, float factor);

    Point measure(File file);

    boolean processFloat(File file, int first, int second, float factor);

    boolean processLong(File file, int first, int second, long value);
}
