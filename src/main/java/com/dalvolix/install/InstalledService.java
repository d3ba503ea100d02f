/*
 * Keeps a persistent set of sessions as files in one folder. store writes a properties file with
 * the id and name plus an optional PNG, list scans the folder for properties files, and the
 * lookups read them back. Every public method except close and getType synchronizes on the
 * instance, so a store and a list on different threads never interleave. The constructor creates
 * the folder and throws IOException if it cannot.
 */
package com.dalvolix.install;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvolix.binder.BinderBase;
import com.dalvolix.device.Service;
import com.dalvolix.device.ServiceType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The installed (known) sessions: each one's id and name in "<id>.properties" and its image in
 * "<id>.png" under the folder, written at once, so they survive a restart.
 */
public class InstalledService implements Service {
	private final File folder;

	public InstalledService(String folder, BinderBase binder) throws IOException {
		this.folder = new File(folder);
		if (!this.folder.isDirectory() && !this.folder.mkdirs())
			throw new IOException("cannot create " + folder);
	}

	/**
	 * The id is URL-encoded in UTF-8, so characters such as slashes become escapes and each id
	 * maps to one plain name inside folder.
	 */
	private File file(String id, String ext) {
		return new File(folder, URLEncoder.encode(id, StandardCharsets.UTF_8) + ext);
	}

	private Properties load(File f) throws IOException {
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(f);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	/** The ids of the installed sessions. */
	public synchronized List list() {
		List ids = new ArrayList();
		// listFiles returns null when the folder cannot be read, which yields an empty list.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				try {
					if (f.getName().endsWith(".properties"))
						ids.add(load(f).getProperty("id"));
				} catch (IOException e) {
					// An unreadable entry is left out.
				}
			}
		}
		return ids;
	}

	public synchronized boolean contains(String id) {
		return file(id, ".properties").exists();
	}

	/** The stored name, or null when the session is not installed. */
	public synchronized String getName(String id) {
		try {
			// A missing file raises FileNotFoundException, which is an IOException, so an unknown
			// id gives null.
			return load(file(id, ".properties")).getProperty("name");
		} catch (IOException e) {
			return null;
		}
	}

	/** The stored image, or null. */
	public synchronized Bitmap getImage(String id) {
		File f = file(id, ".png");
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	/** Installs the session or updates its name and image (a null image keeps the stored one). */
	public synchronized boolean store(String id, String name, Bitmap image) {
		Properties p = new Properties();
		p.setProperty("id", id);
		p.setProperty("name", name);
		try {
			FileOutputStream out = new FileOutputStream(file(id, ".properties"));
			try {
				p.store(out, null);
			} finally {
				out.close();
			}
			if (image != null) {
				out = new FileOutputStream(file(id, ".png"));
				try {
					image.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Forgets the session; true when it was installed. */
	public synchronized boolean remove(String id) {
		// The image is deleted first and its result is ignored; only the properties file decides
		// whether the session counted as installed.
		file(id, ".png").delete();
		return file(id, ".properties").delete();
	}

	/**
	 * Every change is written when it is made, so nothing is held open.
	 */
	@Override
	public void close() {
	}

	@Override
	public ServiceType getType() {
		return ServiceType.PAIRCONTENT_SERVICE;
	}
}
