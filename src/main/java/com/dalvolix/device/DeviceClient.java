/*
 * Maps each MediaPlayer call onto a numbered command sent through the shared StorageBackend. Quick
 * calls send on the caller's thread, while longer transfers start one of the small Thread
 * subclasses, which reach the backend through this object's connection field. Fetching calls wrap
 * the target stream in TrackingOutputStream so the reply's first byte is kept apart as a status.
 * Text and number replies likewise skip byte 0 of the reply array. Several methods swallow parse
 * failures and backend exceptions, which leaves the call doing nothing.
 */
package com.dalvolix.device;

import com.dalvolix.util.TempFiles;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DeviceClient implements MediaPlayer {

	private static String TAG = DeviceClient.class.getSimpleName();

	/**
	 * Shared with every task thread started here; each task calls device.connection.sendCommand
	 * directly.
	 */
	protected final StorageBackend connection;

	public DeviceClient(StorageBackend connection) {
		super();
		this.connection = connection;
	}

	@Override
	public void stopPlay() {
		connection.sendCommand(105);
	}

	@Override
	public void setLedOff(int keyNumber) {
		connection.sendCommand(202, (byte) keyNumber);
	}

	@Override
	public void playData(int value, int value2) {
		connection.sendCommand(102, value, value2);
	}

	@Override
	public void setLedFlash(int index, int interruptMask, int codes) {
		// Each value is cast to byte, so only its low 8 bits are sent. For example, 255 goes out
		// as -1 and 256 as 0.
		connection.sendCommand(201, (byte) index, (byte) interruptMask,
				(byte) codes);
	}

	@Override
	public void vibrate(int ellapsedTime, String list) {
		// Turns a comma list such as "100, 200,50" into the Integers 100, 200 and 50 and sends
		// them with their count, 3. Any entry that fails to parse, such as "a" or an empty string,
		// throws NumberFormatException, which the catch swallows, so nothing is sent.
		String[] parts = list.split(",");
		if (parts != null && parts.length > 0) {
			try {
				Integer[] ints = new Integer[parts.length];
				for (int i = 0; i < parts.length; i++) {
					ints[i] = Integer.parseInt(parts[i].trim());
				}
				connection.sendCommand(506, ellapsedTime,
						parts.length, ints);
			} catch (Exception err) {
			}
		}
	}

	@Override
	public void superPlay(int number, String name, int value, boolean v1,
			boolean v2, int value3) {
		connection.sendCommand(104, number, name, value,
				Boolean.valueOf(v1), Boolean.valueOf(v2), value3);
	}

	@Override
	public void setGpio(int number, boolean v1) {
		connection.sendCommand(301, (byte) number,
				Boolean.valueOf(v1));
	}

	@Override
	public void uploadFile(File file, int number) {
		// Returns at once, because FileSendTask streams the file on a separate thread, so no
		// result or error reaches the caller.
		new FileSendTask(this, file, number).start();
	}

	@Override
	public void streamRomFile(OutputStream out, int value, int value2) {
		new StreamSendTask(this, out, value, value2).start();
	}

	@Override
	public void setPinCode(String text) {
		try {
			// Exceptions from the backend are swallowed, so a failed send looks the same to the
			// caller as a successful one.
			connection.sendCommand(802, text);
		} catch (Exception err) {
		}
	}

	@Override
	public void playFile(String name, int value) {
		connection.sendCommand(101, name, value);
	}

	@Override
	public void loadLocalStorage(String name, int value, int value2) {
		new NamedValueTask(this, name, value, value2).start();
	}

	@Override
	public void mount(String list, boolean v1) {
		// Parsing works as in vibrate: one bad entry drops the whole request.
		String[] parts = list.split(",");
		if (parts != null && parts.length > 0) {
			try {
				Integer[] parsedParts = new Integer[parts.length];
				for (int i = 0; i < parts.length; i++) {
					parsedParts[i] = Integer.parseInt(parts[i].trim());
				}
				connection.sendCommand(605, parts.length,
						Boolean.valueOf(v1), parsedParts);
			} catch (Exception err) {

			}
		}
	}

	@Override
	public void listenButton(boolean value) {
		connection.sendCommand(401, Boolean.valueOf(value));
	}

	@Override
	public void sendBytes(byte[] array, int value) {
		// A null array goes out as zero bytes with a length of 0, so the call does not fail. It
		// uses command 608 like FileSendTask, but with the first flag false and the data in memory
		// rather than in a stream.
		if (array == null) {
			array = new byte[0];
		}
		connection.sendCommand(608, value,
				Boolean.valueOf(false), Boolean.valueOf(true), array.length,
				array);
	}

	@Override
	public void stopPlayback() {
		connection.sendCommand(108);
	}

	@Override
	public void deleteRecord(int n) {
		// LocalDeviceClient overrides this to delete a local file unless it is in native mode.
		connection.sendCommand(505, n);
	}

	@Override
	public void streamUserFile(int number, int v) {
		new ValueTask(this, number, v).start();
	}

	@Override
	public void setLedWalk(int index, int h, int l) {
		connection.sendCommand(203, (byte) index,
				(byte) h, (byte) l);
	}

	@Override
	public void setMessage(int value, String label) {
		try {
			connection.sendCommand(603, value,
					Boolean.valueOf(true), label);
		} catch (Exception err) {
		}
	}

	@Override
	public void playRecord(int index, boolean v) {
		new FlagTask(this, index, v).start();
	}

	@Override
	public void backupFile(File file, int value) {
		new FileStorageTask(this, file, value).start();
	}

	@Override
	public void streamUserFile(OutputStream stream, int value, int value2) {
		new StreamSendAsyncTask(this, stream, value, value2).start();
	}

	@Override
	public void playInstruction(String name, int value) {
		connection.sendCommand(103, name, value);
	}

	@Override
	public void listenCounter(boolean v) {
		connection.sendCommand(402, Boolean.valueOf(v));

	}

	@Override
	public File fetchRomOrFile(String type, int value) {
		try {
			File file = TempFiles.create();
			// The wrapper keeps the reply's first byte apart, so the temp file receives only the
			// bytes after it.
			TrackingOutputStream out = new TrackingOutputStream(this,
					new BufferedOutputStream(new FileOutputStream(file)));
			try {
				// Any type other than "rom", in any letter case, selects command 616. A null type
				// throws NullPointerException out of the method.
				if (type.equalsIgnoreCase("rom")) {
					connection.sendCommand(out, 615, value);
				} else {
					connection.sendCommand(out, 616, value);
				}
			} finally {
				// Closing flushes the buffered data into the file before it is handed back; a
				// failed send closes it too.
				out.close();
			}
			// Only a zero status byte returns the file; a nonzero status or an IOException ends in
			// null.
			if (out.firstByte() == 0) {
				return file;
			}
		} catch (IOException err) {
			err.printStackTrace();
		}
		return null;
	}

	@Override
	public String getMessage(int requestId) {
		// Byte 0 of the reply is skipped as the status, and the rest becomes a String in the
		// platform default charset. For example, the reply [0, 72, 105] gives "Hi". A null reply
		// or a one-byte reply gives the empty string.
		byte[] bytes = connection.sendCommand(604,
				requestId);
		if (bytes != null && bytes.length > 1) {
			return new String(bytes, 1, bytes.length - 1);
		} else {
			return "";
		}
	}

	@Override
	public void stopStreaming() {
		connection.sendCommand(112);
	}

	@Override
	public void streamRomFile(int number, int v) {
		new PairTask(this, number, v).start();
	}

	@Override
	public void convertAndUploadAudio(int srcId, int instructionId, int sampleFreq) {
		// Delegates to convertAndUploadStream, passing 0 as its last argument.
		convertAndUploadStream(srcId, instructionId, sampleFreq, 0);
	}
	
	@Override
	public void convertAndUploadStream(final int srcId, final int instructionId, final int streamId, final int sampleFreq) {
		new RgbTimedTask(this, srcId, instructionId, streamId, sampleFreq).start();
	}

	@Override
	public void playStream(OutputStream out, int value, int value2) {
		new StreamSendAltTask(this, out, value, value2).start();
	}

	@Override
	public void enableButton(boolean value) {
		connection.sendCommand(403, Boolean.valueOf(value));
	}

	@Override
	public int getLedStatus() {
		// Byte 1 is read unsigned, so 0xFF gives 255 rather than -1. That keeps -1 free to mean
		// that the reply was null or shorter than two bytes.
		byte[] bytes = connection.sendCommand(204);
		if (bytes != null && bytes.length > 1) {
			return (bytes[1] & 0xFF);
		}
		return -1;
	}

	@Override
	public void setValue(int number) {
		new SelectTask(this, number).start();

	}

	@Override
	public void playStream(int callback, int option) {
		new PairValueTask(this, callback, option).start();
	}

	@Override
	public void uploadRecord(int index, int callback, int type) {
		new RgbTask(this, index, callback, type).start();
	}

	@Override
	public void setLocalString(String strings, int w) {
		// Encodes the text with the platform default charset before handing the bytes to
		// BytesTask.
		byte[] bytes = strings.getBytes();
		new BytesTask(this, w, bytes).start();

	}

	@Override
	public int getGpioInfo() {
		byte[] bytes = connection.sendCommand(302);
		if (bytes != null && bytes.length > 1) {
			return (bytes[1] & 0xFF);
		}
		return -1;
	}

	@Override
	public void eraseFile(int value) {
		connection.sendCommand(612, value);
	}

	@Override
	public void setLedMask(int index, int mask) {
		// Uses the same command as setLedFlash, with the first byte fixed at 0xFF.
		connection.sendCommand(201, (byte) 0xFF, (byte) index,
				(byte) mask);
	}

	@Override
	public String getLocalString(int numberResult) {
		// Decoded the same way as getMessage. Command 508 also serves getBackupFile, which streams
		// the reply into a file instead.
		byte[] bytes = connection.sendCommand(
				508, numberResult);
		if (bytes != null && bytes.length > 1) {
			return new String(bytes, 1, bytes.length - 1);
		} else {
			return "";
		}
	}

	@Override
	public void stopRecording() {
		connection.sendCommand(504);
	}

	@Override
	public void setGpioDir(int v, int v2) {
		connection.sendCommand(303, (byte) v, (byte) v2);
	}

	@Override
	public File getBackupFile(int number) {
		try {
			// Same flow as fetchRomOrFile, using the single command 508.
			File file = TempFiles.create();
			TrackingOutputStream out = new TrackingOutputStream(this,
					new BufferedOutputStream(new FileOutputStream(file)));
			try {
				connection.sendCommand(out, 508, number);
			} finally {
				out.close();
			}
			if (out.firstByte() == 0) {
				return file;
			}
		} catch (IOException err) {
			err.printStackTrace();
		}
		return null;
	}

	@Override
	public void stopVibrate() {
		connection.sendCommand(507);

	}

	@Override
	public void startRecord(int i1, int value) {
		new SetIndexTask(this, i1, value).start();

	}

	@Override
	public String getMountInfo() {
		String answer = "";
		try {
			// Nothing checks the reply first. A null reply throws, and an empty reply gives a
			// negative length, which also throws; the catch turns both into "". A one-byte reply
			// also gives "".
			byte[] bytes = connection.sendCommand(611);
			answer = new String(bytes, 1, bytes.length - 1);
		} catch (Exception e) {
		}
		return answer;
	}

	@Override
	public void delLocalString(int value) {
		connection.sendCommand(510, value);
	}

	@Override
	public void saveRecord(int number, int v) {
		new SetIndexAltTask(this, number, v).start();
	}

	@Override
	public int getValue() {
		// Reads byte 1 unsigned, as getLedStatus does.
		byte[] bytes = connection.sendCommand(602);
		if (bytes != null && bytes.length > 1) {
			return (bytes[1] & 0xFF);
		}
		return -1;
	}

	@Override
	public void setCodedCmd(int v2) {
		connection.sendCommand(702, v2);
	}

	@Override
	public void uploadLocalStorage(int number, int v) {
		new TimedValueTask(this, number, v).start();

	}

	@Override
	public int getAvailableSpace() {
		return connection.requestInt(610);
	}

	@Override
	public int getTimer(int count) {
		return connection.requestInt(205,
				count);
	}

	@Override
	public void setTimer(int index, int timer) {
		connection.sendCommand(206, Integer.valueOf(index),
				Integer.valueOf(timer));
	}

	@Override
	public String getLocalStorageList() {
		String answer = "";
		try {
			byte[] bytes = connection
					.sendCommand(511);
			// Same handling as getMountInfo, for command 511.
			answer = new String(bytes, 1, bytes.length - 1);
		} catch (Exception e) {
		}
		return answer;
	}

	@Override
	public boolean isBusy() {
		return connection
				.requestBool(701);
	}

	@Override
	public String getPinCode() {
		byte[] bytes = connection.sendCommand(801);
		if (bytes != null && bytes.length > 1) {
			return new String(bytes, 1, bytes.length - 1);
		} else {
			return "";
		}
	}

}
