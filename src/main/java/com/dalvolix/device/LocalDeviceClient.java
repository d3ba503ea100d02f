/*
 * Overrides some DeviceClient calls to use local services from ServiceHost, and keeps a map of
 * recorded temp files keyed by index. RecordTask fills the map through storePendingFile, which
 * deletes any file it replaces, and deleteRecord removes and deletes one entry. All access to the
 * map and to currentIndex locks on the map itself. When a service or the host is missing, the
 * local path does nothing.
 */
package com.dalvolix.device;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/*
 * Handles most commands through the local services; when nativeMode is set
 * they are passed on to DeviceClient instead.
 */
public class LocalDeviceClient extends DeviceClient {

	static String TAG = LocalDeviceClient.class.getSimpleName();

	private int pendingIndex = 0;

	/**
	 * Raw map from Integer index to File; it also serves as the lock for every method that touches
	 * it or currentIndex.
	 */
	private Map pendingFiles = new HashMap();

	private int currentIndex = 0;

	private boolean nativeMode = false;

	StorageObserver listener;

	public LocalDeviceClient(StorageBackend connection) {
		super(connection);
	}

	/**
	 * Replacing an index deletes the old file when it exists, so each index holds at most one
	 * file. The stored index then becomes the current one.
	 */
	void storePendingFile(int index, File file) {
		synchronized (pendingFiles) {
			File f = (File) pendingFiles.put(index, file);
			if (f != null && f.exists()) {
				f.delete();
			}
			currentIndex = index;
		}
	}

	final File getPendingFile(int index) {
		synchronized (pendingFiles) {
			return (File) pendingFiles.get(index);
		}
	}

	/**
	 * Removes the entry and deletes its file from disk. Returns whether an entry was present.
	 */
	private boolean removePendingFile(int index) {
		synchronized (pendingFiles) {
			Object o = pendingFiles.remove(Integer.valueOf(index));
			if (o != null)
				((File) o).delete();
			return o != null;
		}
	}

	/**
	 * If the current index has no file, this falls back to the first key in HashMap iteration
	 * order, which is unspecified. For keys {3, 7} with currentIndex 5, it yields whichever of 3
	 * or 7 the iterator gives first. With an empty map, the old index is returned unchanged.
	 */
	final int currentPendingIndex() {
		synchronized (pendingFiles) {
			if (pendingFiles.get(currentIndex) == null) {
				if (pendingFiles.keySet().iterator().hasNext()) {
					currentIndex = ((Integer) pendingFiles.keySet().iterator()
							.next()).intValue();
				}
			}
			return currentIndex;
		}
	}

	@Override
	public void vibrate(int count, String list) {
		if (nativeMode) {
			super.vibrate(count, list);
		} else {
			// The local path parses the list into longs for the vibration service, passing count
			// as the repeat argument. As in DeviceClient, one bad entry drops the whole request.
			String[] parts = list.split(",");
			if (parts != null && parts.length > 0) {
				try {
					long[] vibrations = new long[parts.length];
					for (int i = 0; i < parts.length; i++) {
						vibrations[i] = Integer.parseInt(parts[i].trim());
					}
					ServiceHost host = ServiceHost.getInstance();
					if (host != null) {
						BufferService service = (BufferService) host
								.getService(ServiceType.VIBRATION_SERVICE);
						if (service != null) {
							service.vibrate(vibrations, count);
						}
					}
				} catch (Exception err) {
				}
			}
		}
	}

	public void setListener(StorageObserver listener) {
		this.listener = listener;
	}

	@Override
	public void stopPlayback() {
		if (nativeMode) {
			super.stopPlayback();
		} else {
			ServiceHost host = ServiceHost.getInstance();
			if (host != null) {
				LocalAudioService service = (LocalAudioService) host
						.getService(ServiceType.LOCALAUDIO_SERVICE);
				if (service != null) {
					service.stopAll();
				}
			}
			// stopStreaming is not overridden here, so the reset still goes to the backend.
			stopStreaming();
		}
	}

	@Override
	public void deleteRecord(int n) {
		if (nativeMode) {
			super.deleteRecord(n);
		} else {
			// Locally, this forgets the pending entry and deletes its file.
			removePendingFile(n);
		}
	}

	@Override
	public void streamUserFile(int number, int v) {
		if (nativeMode) {
			super.streamUserFile(number, v);
		} else {
			new UsrFileStreamThread(this, number, v).start();
		}
	}

	@Override
	public void playRecord(int index, boolean v) {
		if (nativeMode) {
			super.playRecord(index, v);
		} else {
			new LocalFlagTask(this, index, v).start();
		}
	}

	@Override
	public void streamRomFile(int number, int v) {
		if (nativeMode) {
			super.streamRomFile(number, v);
		} else {
			new RomFileStreamThread(this, number, v).start();
		}
	}

	@Override
	public void playStream(int callback, int option) {
		if (nativeMode) {
			super.playStream(callback, option);
		} else {
			new StreamPlayThread(this, callback, option).start();
		}
	}

	@Override
	public void uploadRecord(int index, int callback, int type) {
		if (nativeMode) {
			super.uploadRecord(index, callback, type);
		} else {
			// LocalTripleTask receives type before callback, the reverse of this method's
			// parameter order.
			new LocalTripleTask(this, index, type, callback).start();
		}
	}

	@Override
	public void stopRecording() {
		if (nativeMode) {
			super.stopRecording();
		} else {
			ServiceHost host = ServiceHost.getInstance();
			if (host != null) {
				ExportService service = (ExportService) host
						.getService(ServiceType.RECORD_SERVICE);
				if (service != null) {
					service.stop();
				}
			}
		}
	}

	@Override
	public void stopVibrate() {
		if (nativeMode) {
			super.stopVibrate();
		} else {
			ServiceHost host = ServiceHost.getInstance();
			if (host != null) {
				BufferService service = (BufferService) host
						.getService(ServiceType.VIBRATION_SERVICE);
				if (service != null) {
					service.cancel();
				}
			}
		}
	}

	@Override
	public void startRecord(int index, int id) {
		if (nativeMode) {
			super.startRecord(index, id);
		} else {
			// The first argument is the recording source, and the second is the key the recorded
			// file is stored under.
			new RecordTask(this, index, id).start();
		}
	}

	@Override
	public void saveRecord(int number, int v) {
		if (nativeMode) {
			super.saveRecord(number, v);
		} else {
			new LocalValueTask(this, number, v).start();
		}
	}
}
