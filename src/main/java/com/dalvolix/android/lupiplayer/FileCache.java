package com.dalvolix.android.lupiplayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Map from name to file whose entries drop out once their file is gone from disk.
 */
final class FileCache

{
	private Map files = new HashMap();
	
	synchronized File getFile(Object key)
	{
		File file = (File) files.get(key);
		
		// Test existence to account for files being removed.
		
		if (file != null && !file.exists())
		{
			files.remove(key);
			file = null;
		}
			
		return file;
	}

	
	synchronized void putFile(Object key, File file)
	{
		// Null keys, null files and files that don't exist are ignored.
		if (key != null && file != null && file.exists())
		{
			// Replacing a key deletes the previous file from disk, unless it is the same file.
			File oldFile = (File) files.put(key, file);
			
			// Remove the older cached asset.
			
			if (oldFile != null && !oldFile.equals(file) && oldFile.exists())
				oldFile.delete();
		}
	}
}
