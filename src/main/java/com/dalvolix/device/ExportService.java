package com.dalvolix.device;

import java.io.File;

/**
 * The source or format comes before the file in record and save, the repeat after it in play.
 */
public interface ExportService extends Service {
    void stop();

    boolean convert(File source, int format, File target);

    boolean record(int source, File file);

    boolean play(File file, int repeat);

    boolean save(int format, File file);

    File convert(File source, int format);
}
