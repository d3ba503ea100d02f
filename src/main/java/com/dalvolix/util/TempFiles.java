/*
 * Each call creates a new file with the dalvolix prefix; nothing here deletes it.
 */
package com.dalvolix.util;

import java.io.File;
import java.io.IOException;

/**
 * Hands out new empty files in the temporary folder.
 */
public class TempFiles {
	public static File create() throws IOException {
		return File.createTempFile("dalvolix", ".tmp");
	}
}
