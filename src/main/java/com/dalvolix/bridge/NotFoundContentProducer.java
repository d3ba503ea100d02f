/*
 * Produces the HTML body of a not-found response for one file name. The text is written as UTF-8,
 * and the name is HTML-escaped so it cannot break the markup.
 */
package com.dalvolix.bridge;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.http.entity.ContentProducer;

/**
 * Writes the body of the 404 page, naming the file FileRequestHandler did not find.
 */
class NotFoundContentProducer implements ContentProducer {

  final FileRequestHandler handler;
  private final String file;

  NotFoundContentProducer(final FileRequestHandler requestHandler, final String file) {
    this.handler = requestHandler;
    this.file = file;
  }

  @Override
  public void writeTo(final OutputStream outstream) throws IOException {
    final Writer writer = new OutputStreamWriter(outstream, "UTF-8");
    writer.write("<html><body><h1>File " + TextUtils.htmlEncode(file)
        + " not found</h1></body></html>");
    // Flushing instead of closing pushes the buffered characters out while leaving outstream open,
    // since closing the writer would close outstream too.
    writer.flush();
  }
}
