package com.dalvolix.device;

import java.io.File;
import java.io.OutputStream;

/**
 * The index comes before the file in exportFile and importTo, but after it in importFile.
 */
public interface ExportService extends Service {
    void clear();

    boolean convert(File source, int index, File target);

    int count(File file, int index);

    boolean exportFile(int index, File file);

    boolean exportStream(int index, int count, OutputStream out);

    boolean importFile(File file, int index);

    boolean importTo(int index, File file);

    File resolve(File file, int index);
}
