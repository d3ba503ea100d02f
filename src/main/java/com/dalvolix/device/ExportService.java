package com.dalvolix.device;

import java.io.File;
import java.io.OutputStream;

/**
 * The index comes before the file in record and save, but after it in play.
 */
public interface ExportService extends Service {
    void stop();

    boolean convert(File source, int index, File target);

    int count(File file, int index);

    boolean record(int index, File file);

    boolean exportStream(int index, int count, OutputStream out);

    boolean play(File file, int index);

    boolean save(int index, File file);

    File convert(File file, int index);
}
