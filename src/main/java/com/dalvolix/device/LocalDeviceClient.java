package com.dalvolix.device;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/*
 * Handles most commands through the local services; when localOnly is set
 * they are passed on to DeviceClient instead.
 */
public class LocalDeviceClient extends DeviceClient {

	static String TAG = LocalDeviceClient.class.getSimpleName();

	private int pendingIndex = 0;

	/**
	 * Maps an index to its recorded file. Its lock also guards currentIndex.
	 */
	private Map pendingFiles = new HashMap();

	private int currentIndex = 0;

	private boolean localOnly = false;

	/**
	 * RecordTask reads this to report each recording's result. It may be null.
	 */
	StorageObserver listener;

	public LocalDeviceClient(StorageBackend connection) {
		super(connection);
	}

	/**
	 * Storing under an index that already has a file deletes that older file. The new index
	 * becomes current.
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
	 * If the current index has no file, another remaining key is taken; HashMap gives no order, so
	 * which one is arbitrary. With an empty map, the old index is returned unchanged.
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
	public void sendIntList(int count, String list) {
		if (localOnly) {
			super.sendIntList(count, list);
		} else {
			String[] parts = list.split(",");
			if (parts != null && parts.length > 0) {
				try {
					// Each entry is parsed as int and widened to long for the pattern. One bad
					// entry drops the whole request.
					long[] vibrations = new long[parts.length];
					for (int i = 0; i < parts.length; i++) {
						vibrations[i] = Integer.parseInt(parts[i].trim());
					}
					// If the host or the service is missing, the request has no effect.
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
	public void sendPowerOff() {
		if (localOnly) {
			super.sendPowerOff();
		} else {
			ServiceHost host = ServiceHost.getInstance();
			if (host != null) {
				LocalAudioService service = (LocalAudioService) host
						.getService(ServiceType.LOCALAUDIO_SERVICE);
				if (service != null) {
					service.stopAll();
				}
			}
			// sendReset is not overridden here, so the reset still goes to the backend.
			sendReset();
		}
	}

	@Override
	public void sendClear(int n) {
		if (localOnly) {
			super.sendClear(n);
		} else {
			// Locally, this forgets the pending entry and deletes its file.
			removePendingFile(n);
		}
	}

	@Override
	public void sendValueAsync(int number, int v) {
		if (localOnly) {
			super.sendValueAsync(number, v);
		} else {
			new UsrFileStreamThread(this, number, v).start();
		}
	}

	@Override
	public void sendFlagAsync(int index, boolean v) {
		if (localOnly) {
			super.sendFlagAsync(index, v);
		} else {
			new LocalFlagTask(this, index, v).start();
		}
	}

	@Override
	public void sendIndexAsync(int number, int v) {
		if (localOnly) {
			super.sendIndexAsync(number, v);
		} else {
			new RomFileStreamThread(this, number, v).start();
		}
	}

	@Override
	public void sendPairAsync(int v1, int v2) {
		if (localOnly) {
			super.sendPairAsync(v1, v2);
		} else {
			new StreamPlayThread(this, v1, v2).start();
		}
	}

	@Override
	public void sendTripleAsync(int v1, int v2, int v3) {
		if (localOnly) {
			super.sendTripleAsync(v1, v2, v3);
		} else {
			new LocalTripleTask(this, v1, v3, v2).start();
		}
	}

	@Override
	public void sendClearAll() {
		if (localOnly) {
			super.sendClearAll();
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
	public void sendStop() {
		if (localOnly) {
			super.sendStop();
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
	public void sendValueTimed(int i1, int value) {
		if (localOnly) {
			super.sendValueTimed(i1, value);
		} else {
			new RecordTask(this, i1, value).start();
		}
	}

	@Override
	public void sendValueAsync2(int number, int v) {
		if (localOnly) {
			super.sendValueAsync2(number, v);
		} else {
			new LocalValueTask(this, number, v).start();
		}
	}
}
