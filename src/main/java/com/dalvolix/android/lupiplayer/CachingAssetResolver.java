package com.dalvolix.android.lupiplayer;

import android.content.Context;

import com.dalvolix.bridge.FileResolver;
import com.dalvolix.util.TempFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Serves files under assets/html by copying each asset once to a temp file and reusing the copy
 * while it exists. findCacheFile always returns null.
 */
public final class CachingAssetResolver
	implements FileResolver

{
    private final String tag = this.getClass().getSimpleName();

    private final Context context;
	private FileCache cache =
		new FileCache();

	
	
	public CachingAssetResolver(Context context)
	{
		this.context = context;
	}


	private InputStream openAsset(String name)
	{
		// Asset paths are relative, so a leading slash is dropped before opening.
		if (name.startsWith("/"))
			name = name.substring(1);
		
		InputStream stream = null;
		
		try {
			// A missing asset gives null rather than an exception.
			stream = context.getAssets().open(name);
		} catch (IOException error) { }
		
		return stream;
	}
	
	
	/**
	 * Returns null if no temp file can be made, the asset is missing, or copying fails. Only
	 * complete copies enter the cache; the temp file of a failed one is deleted.
	 */
	private synchronized File cacheFile(String name)
	{
		File f = cache.getFile(name);
		
		if (f == null)
		{
			InputStream inStream = null;
			FileOutputStream outStream = null;	

			try {
				f = TempFiles.create();
				
				// The copy goes ahead only when create returned an existing file.
				if (f != null && f.exists())
				{
					inStream = openAsset(name);
					
					if (inStream != null)
					{
						int read;
						byte[] buffer = new byte[4096];

						outStream = new FileOutputStream(f);
						
						while ((read = inStream.read(buffer)) != -1)
							outStream.write(buffer, 0, read);

						outStream.flush();
						// Closed before caching, so the cached file already holds every byte.
						outStream.close();
												
						cache.putFile(name, f);
					}
					else
					{
						f.delete();
						f = null;	// Asset could not be opened.
					}
				}
				else
					f = null;
			
			} catch (IOException e)
			{
				// The partial copy is not kept.
				if (f != null)
					f.delete();
				f = null;
			}
			
			finally
			{
				// The stream may already be closed by now, and a second close is harmless.
				try {
					if (inStream != null)
						inStream.close();
				} catch (IOException e) { }
				
				try {
					if (outStream != null)
						outStream.close();
				} catch (IOException e) { }
			}
		}
		
		return f;
	}
	
	
	@Override
	public synchronized File findFile(String filename)
	{
		// "/index.html" and "index.html" both become the key "html/index.html".
		if (filename.startsWith("/"))
			filename = filename.substring(1);
		
		return cacheFile("html/" + filename);
	}


	@Override
	public synchronized File findCacheFile(String pathInCache)
	{
		return null;
	}

}
