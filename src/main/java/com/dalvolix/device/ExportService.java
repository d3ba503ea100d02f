package com.dalvolix.device;

import java.io.File;

/**
 * The index comes before the file in record and save, but after it in play.
 */
public interface ExportService extends Service {
    void stop();

    boolean convert(File source, int index, File target);

    boolean record(int index, File file);

    boolean play(File file, int index);

    boolean save(int index, File file);

    File convert(File file, int index);
}
