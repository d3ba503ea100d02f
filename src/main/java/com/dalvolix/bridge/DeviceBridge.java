/*
 * Implements DeviceApi by routing page calls to the shared JsBridge context. Most methods pass
 * straight through to its player, playback, page or host, while file methods first resolve a url
 * through romManager. Each query has a ByEvent twin that computes the same value at once and hands
 * it to context.dispatchCallback under the caller's callback name; string results are escaped and
 * wrapped in single quotes so they arrive as JS string literals. Slow work such as image scaling,
 * fetching, local audio playback and byte uploads runs on its own thread, which receives this
 * bridge. Image and local-audio features look their service up from ServiceHost on every call and
 * do nothing when it is absent.
 */
package com.dalvolix.bridge;

import com.dalvolix.device.FileOperationService;
import com.dalvolix.device.LocalAudioService;
import com.dalvolix.device.Point;
import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.ServiceType;
import com.dalvolix.event.EventFactory;
import com.dalvolix.util.Logger;
import com.dalvolix.util.TempFiles;

import java.io.File;

class DeviceBridge
	implements DeviceApi {

	/**
	 * The bridge is kept as context and read on every call, so all instances built over the same
	 * JsBridge share its values map, player and page.
	 */
	DeviceBridge(JsBridge bridge) {
		context=bridge;
		// Starts the per-bridge counter that getImageTag appends to image urls.
		serialCounter=0;
	}
	
	@Override
	public void alert(String title, String msg, String btn) {
		
		Logger.log(context.tag, "************** begin alert **************");
		
		// An empty callback name gives the plain alert; alertByEvent passes the caller's name
		// instead and is otherwise the same.
		context.page.alert(title, msg, btn, "");

		Logger.log(context.tag, "**************  end alert  **************");
	}
	
	@Override
	public void alertByEvent(String title, String msg, String btn, String cb) {
		
		Logger.log(context.tag, "************** begin alert by event **************");
		
		context.page.alert(title, msg, btn, cb);
		
		Logger.log(context.tag, "**************  end alert by event **************");
	}
	
	@Override
	public void attach(boolean enable) {
		
		context.host.setActive(enable);
	}

	@Override
	public void backupUrl(String url, int instructionId) {
		
		// The backup happens only when the url resolves to a file that exists; otherwise nothing
		// is sent and no error is reported.
		File romFile=context.romManager.resolveFile(url);
		
		if (romFile!=null) {
			
			if (romFile.exists()) {
				
				context.player.backupFile(romFile, instructionId);
			}
		}
	}
	
	@Override
	public boolean checkBusy() {
		
		return context.player.isBusy();
	}
	
	@Override
	public void checkBusyByEvent(String cb) {
		
		context.dispatchCallback(
				cb,
				checkBusy()
			);
	}
	
	@Override
	public boolean checkUrl(String url) {
		
		File romFile=context.romManager.resolveFile(url);
		
		// A url that romManager cannot resolve counts as absent, the same as a resolved path with
		// no file behind it.
		return (romFile!=null)?romFile.exists():false;
	}
	
	@Override
	public void checkUrlByEvent(String url, String cb) {
		
		context.dispatchCallback(
				cb, 
				checkUrl(url)
			);
	}
	
	@Override
	public boolean confirm(String title, String msg, String btn0, String btn1) {
		
		Logger.log(context.tag, "************** begin confirm **************");
		
		// An empty callback name makes this the variant whose answer is returned; in
		// confirmByEvent the page's result is only logged.
		boolean b=context.page.confirm(title, msg, btn0, btn1, "");
		
		Logger.log(context.tag, "**************  end confirm  ************** " + b);
		
		return b;
	}
	
	@Override
	public void confirmByEvent(String title, String msg, String btn0, String btn1, String cb) {
		
		Logger.log(context.tag, "************** begin confirm by event **************");
		
		boolean b=context.page.confirm(title, msg, btn0, btn1, cb);
		
		Logger.log(context.tag, "**************  end confirm by event  ************** " + b);
	}
	
	@Override
	public void convertAndUploadAudio(int srcId, int instructionId, int sampleFreq) {
		
		context.player.convertAndUploadAudio(srcId, instructionId, sampleFreq);
	}

	@Override
	public void convertAndUploadStream(int srcId, int instructionId, int streamId, int sampleFreq) {
		
		context.player.convertAndUploadStream(srcId, instructionId, streamId, sampleFreq);
	}

	@Override
	public void debug(String str) {
		
		Logger.log(context.tag, "call in debug : str = " + str);
	}
	
	@Override
	public void delLocalString(int index) {
		
		context.player.delLocalString(index);
	}
	
	@Override
	public void detach(boolean reset) {
		
		// Leaves the active flag alone; the reset flag goes to host.updateState, whereas attach
		// calls setActive.
		context.host.updateState(reset);
	}
	
	
	@Override
	public boolean downsizeImage(String url, int width) {
		
		boolean result=false;
		
		ServiceHost host=ServiceHost.getInstance();
		
		if (host!=null) {
			
			// The image service is looked up again on every call, so the method returns false
			// whenever the host or the service is unavailable.
			FileOperationService service=(FileOperationService)host.getService(ServiceType.IMAGE_SERVICE);
			
			if (service!=null) {
				
				File src=context.romManager.resolveFile(url);
				
				try {
					
					File dst=TempFiles.create();
					
					if (service.scaleImage(src, dst, width)) {
						
						// replace the stored file with the downsized one
						if (context.romManager.addFileOverride(url, dst)) {
							
							src.delete();
							
							result=true;
						}
					}
					
					// Runs on every path without an exception that does not end in a successful
					// override, so a failed scale or a refused override leaves no temp file
					// behind.
					if (!result) dst.delete();
					
				} catch (Exception e) {
					
					// failure leaves result false
				}
			}
		}
		
		return result;
	}
	
	@Override
	public void downsizeImageByEvent(String url, int width, String cb) {
		
		context.dispatchCallback(
				cb, 
				downsizeImage(url, width)
			);
	}
	
	@Override
	public void enableButton(boolean enable) {
		
		context.player.enableButton(enable);
	}
	
	@Override
	public void eraseFile(int index) {
		
		context.player.eraseFile(index);
	}
	
	@Override
	public int getAvailableSpace() {
		
		return context.player.getAvailableSpace();
	}
	
	@Override
	public void getAvailableSpaceByEvent(String cb) {		
		
		context.dispatchCallback(
				cb, 
				getAvailableSpace()
			);
	}

	@Override
	public String getGlobalVar(String key) {
		
		String v="";
		
		synchronized (context.values) {
			
			if (context.values.containsKey(key)) {
				
				// setGlobalVar is the only writer shown and stores Strings, so the cast holds for
				// keys set through this bridge; a missing key yields "" rather than null.
				v=(String)context.values.get(key);
			}
		}

		return v;
	}
	
	@Override
	public void getGlobalVarByEvent(String key, String cb) {
		
		context.dispatchCallback(
				cb, 
				"'" + escapeJs(getGlobalVar(key)) + "'"
			);
	}
	
	@Override
	public int getGpioInfo() {
		
		return context.player.getGpioInfo();
	}
	
	@Override
	public void getGpioInfoByEvent(String cb) {		
		
		context.dispatchCallback(
				cb, 
				getGpioInfo()
			);
	}
	
	@Override
	public int getImageSize(String url) {
		
		// -1 signals an unresolvable or missing file, which keeps it apart from a real empty file
		// of size 0.
		int size=-1;
		
		File file=context.romManager.resolveFile(url);
		
		if (file!=null) {
		
			if (file.exists()) {
				
				size=(int)file.length();
			}
		}
		
		return size;
	}
	
	@Override
	public void getImageSizeByEvent(String url, String cb) {
		
		context.dispatchCallback(
				cb, 
				getImageSize(url)
			);
	}
	
	@Override
	public String getImageTag(String url) {
		
		String tag="";
		
		File file=context.romManager.resolveFile(url);
		
		ServiceHost host=ServiceHost.getInstance();
		
		if (host!=null) {
			
			FileOperationService service=
					(FileOperationService)
					host.getService(ServiceType.IMAGE_SERVICE);
			
			if (service!=null) {
				
				Point pt=service.getImageSize(file);
				
				if (pt!=null) {
					
					// Every tag built gets a new number, so two tags for the same url have
					// different src values; for example, with url a.png, a counter starting at 0
					// and a 320x240 image, the result is <img src="a.png?1" width="320px"
					// height="240px" />.
					serialCounter++;					
					
					Logger.log(context.tag, "serialcounter=" + serialCounter);
					
					tag = "<img src=\"" 
						+ url 
						+ "?"
						+ serialCounter
						+ "\" "
						+ "width=\""
						+ pt.x
						+ "px\" "
						+ "height=\""
						+ pt.y
						+ "px\" />";
					
					Logger.log(context.tag, tag);
				}
			}
		}
		
		// Stays "" when the image service is missing or the image size cannot be read.
		return tag;
	}

	@Override
	public void getImageTagByEvent(String url, String cb) {
		
		context.dispatchCallback(
				cb, 
				"'" + escapeJs(getImageTag(url)) + "'"
			);
	}

	@Override
	public int getLedStatus() {
		
		return context.player.getLedStatus();
	}
	
	@Override
	public void getLedStatusByEvent(String cb) {
		
		context.dispatchCallback(
				cb, 
				getLedStatus()
			);
	}
	
	@Override
	public int getLedToggleTimer(int index) {
		
		// Reads the same player timer as getLongTimer, and both setters write through setTimer, so
		// one index is shared by the LED toggle timer and the long timer.
		return context.player.getTimer(index);
	}
	
	@Override
	public void getLedToggleTimerByEvent(int index, String cb) {
		
		context.dispatchCallback(
				cb, 
				getLedToggleTimer(index)
			);		
	}
	
	@Override
	public String getLocalStorageList() {

		return context.player.getLocalStorageList();
	}
	
	@Override
	public void getLocalStorageListByEvent(String cb) {
		
		context.dispatchCallback(
				cb, 
				"'" + escapeJs(getLocalStorageList()) + "'"
			);		
	}
	
	@Override
	public String getLocalString(int index) {
		
		return context.player.getLocalString(index);
	}
	
	@Override
	public void getLocalStringByEvent(int index, String cb) {
		
		context.dispatchCallback(
				cb, 
				"'" + escapeJs(getLocalString(index)) + "'"
			);		
	}
	
	@Override
	public int getLongTimer(int index) {
		
		return context.player.getTimer(index);
	}
	
	@Override
	public void getLongTimerByEvent(int index, String cb) {
		
		context.dispatchCallback(
				cb, 
				getLongTimer(index)
			);		
	}
	
	@Override
	public String getMessage(int index) {
		
		return context.player.getMessage(index);
	}
	
	@Override
	public void getMessageByEvent(int index, String cb) {
		
		String clear=context.player.getMessage(index);
		
		// escape for a JS string literal
		String escaped=clear
				.replace("\\", "\\\\")
				.replace("'", "\\'")
				.replace("\"", "\\\"")
				.replace("\n", "\\n")
				.replace("\r", "\\r");		
		
		context.dispatchCallback(
				cb, 
				"'" + escaped + "'"
			);
	}
	
	@Override
	public String getMountInfo() {

		return context.player.getMountInfo();
	}
	
	@Override
	public void getMountInfoByEvent(String cb) {
		
		context.dispatchCallback(
				cb, 
				"'" + escapeJs(getMountInfo()) + "'"
			);		
	}
	
	@Override
	public String getPinCode() {
		
		return context.player.getPinCode();
	}
	
	@Override
	public void getPinCodeByEvent(String cb) {
		
		String clear=context.player.getPinCode();
		
		// escape for a JS string literal
		String escaped=clear
				.replace("\\", "\\\\")
				.replace("'", "\\'")
				.replace("\"", "\\\"")
				.replace("\n", "\\n")
				.replace("\r", "\\r");		
		
		context.dispatchCallback(
				cb, 
				"'" + escaped + "'"
			);
	}
	
	@Override
	public int getValue() {
		
		return context.player.getValue();
	}
	
	@Override
	public void getValueByEvent(String cb) {
		
		context.dispatchCallback(
				cb, 
				getValue()
			);
	}
	
	@Override
	public void importAudio(int streamId, int sampleFreq) {
		
		context.playback.saveRecord(streamId, sampleFreq);
	}

	@Override
	public void importImage(String url, int width, int height, float quality) {

		boolean ok=false;
		
		ServiceHost host=ServiceHost.getInstance();
		
		if (host!=null) {
			
			FileOperationService service=(FileOperationService)host.getService(ServiceType.IMAGE_SERVICE);
			
			if (service!=null) {
				
				// The thread takes over the scaling and reports back through this bridge; this
				// method returns as soon as the thread has started.
				Thread imageThread=new ImageScaleThread(
						this,
						service, 
						width, 
						height,
						quality,
						url);
				
				imageThread.start();
				
				ok=true;
			}
		}

		// if not support, return a false event
		if (!ok) {
			
			// Without a host or an image service no thread starts, so a failed import event is
			// sent at once and the page still gets an answer.
			context.onEvent(
					EventFactory.import_(
							context.host, 
							false
						)
				);
		}
	}
	
	@Override
	public void importImageWithLimitedSize(String url, int width, int height, int imageSize) {
		
		boolean ok=false;
		
		ServiceHost host=ServiceHost.getInstance();
		
		if (host!=null) {
			
			FileOperationService service=(FileOperationService)host.getService(ServiceType.IMAGE_SERVICE);
			
			if (service!=null) {
				
				// Same flow as importImage, except that the thread is given a byte limit for the
				// image size instead of a quality factor.
				Thread imageThread=new ImageImportThread(
						this,
						service, 
						width, 
						height,
						imageSize,
						url);				
				imageThread.start();
				
				ok=true;
			}
		}

		// if not support, return a false event
		if (!ok) {
			
			context.onEvent(
					EventFactory.import_(
							context.host, 
							false
						)
				);
		}
	}

	@Override
	public void listenButton(boolean onOff) {
		
		context.player.listenButton(onOff);
	}
	
	@Override
	public void listenCounter(boolean onOff) {

		context.player.listenCounter(onOff);
	}
	
	@Override
	public void loadLocalStorage(String dataHex, int size, int startOffset) {
		
		context.player.loadLocalStorage(dataHex, size, startOffset);
	}
	
	@Override
	public void loadUrl(String url, String referer, int instructionId) {
		
		// The fetch runs on its own thread, so this call returns before the url is loaded.
		Thread fileThread=new FileFetchThread(this, referer, instructionId, url);
		
		fileThread.start();
	}
	
	@Override
	public void mount(String serialPortPath, boolean mount) {
		
		context.player.mount(serialPortPath, mount);
	}

	@Override
	public String param(String s, Double d, Boolean b, Object[] a) {
		
		Logger.log(context.tag, "call in param");
		Logger.log(context.tag, "s=" + s + ", d=" + d + ", b=" + b + ", a=" + a);
		
		// Only logs its arguments; every call returns null.
		return null;
	}
	
	@Override
	public void playAudio(int streamId, boolean loop) {
		
		context.playback.playRecord(streamId, loop);
	}
	
	@Override
	public void playData(int srcId, int instructionId) {
		
		context.player.playData(srcId, instructionId);
	}

	@Override
	public void playFile(String url, int instructionId) {
		
		context.player.playFile(url, instructionId);
	}

	@Override
	public void playInstruction(String hexByte, int repeat) {
		
		context.player.playInstruction(hexByte, repeat);
	}
	
	@Override
	public void playLocStream(int streamId, int sampleFreq) {
		
		// Same as calling streamingPlayLocFile; likewise playRomStream and playUsrStream delegate
		// to their streaming methods.
		streamingPlayLocFile(streamId, sampleFreq);
	}
	
	@Override
	public void playRomStream(int streamId, int sampleFreq) {
		
		streamingPlayRomFile(streamId, sampleFreq);
	}
	
	@Override
	public void playUrl(String url, int repeat) {

		ServiceHost host=ServiceHost.getInstance();
		
		if (host!=null) {
			
			LocalAudioService pl=(LocalAudioService)host.getService(ServiceType.LOCALAUDIO_SERVICE);
			
			// The url is resolved even when the audio service is missing, but playback starts only
			// when both the service and the file are present; in every other case the call does
			// nothing silently.
			File file=context.romManager.resolveFile(url);
			
			if (pl!=null) {
				
				if (file!=null) {
				
					Logger.log(context.tag, "play url = " + url + ", repeat=" + repeat);
					
					Thread playThread=new FileWriteThread(this, pl, file, repeat);
					playThread.start();
				}
			}
		}
	}
	
	@Override
	public void playUsrStream(int streamId, int sampleFreq) {
		
		streamingPlayUsrFile(streamId, sampleFreq);
	}
	
	@Override
	public void recordAudio(int streamId, int sampleFreq) {
		
		context.playback.startRecord(streamId, sampleFreq);
	}
	
	@Override
	public void removeAudio(int streamId) {

		context.playback.deleteRecord(streamId);
	}
	
	@Override
	public void restoreUrl(String url, int instructionId) {
		
		File backupRomFile=context.player.getBackupFile(instructionId);
		
		if (backupRomFile!=null) {
			
			if (backupRomFile.exists()) {
				
				// The override's result is ignored, and nothing happens when no backup exists for
				// instructionId.
				context.romManager.addFileOverride(url, backupRomFile);
			}
		}
	}
	
	@Override
	public void scaleImage(String url, int width, int height, float quality) {
		
		boolean result=false;
		
		ServiceHost host=ServiceHost.getInstance();
		
		if (host!=null) {
			
			FileOperationService service=(FileOperationService)host.getService(ServiceType.IMAGE_SERVICE);
			
			if (service!=null) {
				
				File src=context.romManager.resolveFile(url);
				
				try {
					
					File dst=TempFiles.create();
					
					// Unlike downsizeImage, this overload also takes a height and a quality
					// factor, and it reports nothing to the caller.
					result=service.scaleImage(src, dst, width, height, quality);
					
					if (result) {
						
						// replace the stored file with the scaled one
						if (context.romManager.addFileOverride(url, dst)) {
							
							src.delete();
						}
					}
					
					// The temp file is removed only when scaling failed; a successful scale keeps
					// it whether or not the override was accepted.
					if (!result) dst.delete();
					
				} catch (Exception e) {
					
					// failure is ignored
				}
			}
		}		
	}

	@Override
	public void setCodedCmd(int code) {

		context.player.setCodedCmd(code);
	}
	
	@Override
	public void setGlobalVar(String key, String value) {
		
		// Locks the same map as getGlobalVar, so a read never sees a half-done put; a duplicate
		// key overwrites the earlier value.
		synchronized (context.values) {
			
			context.values.put(key, value);
		}
	}

	@Override
	public void setGpio(int bitPattern, boolean on) {
		
		context.player.setGpio(bitPattern, on);
	}

	@Override
	public void setGpioDir(int bitPattern, int command) {
		
		context.player.setGpioDir(bitPattern, command);
	}
	
	@Override
	public void setHexString(String dataHex, int instructionId) {

		byte[] byteArray=context.hexToBytes(dataHex);
		// hexToBytes returns null for input it cannot convert, and then nothing is sent.
		if(byteArray!=null) {
			context.player.sendBytes(byteArray, instructionId);
		}
	}
	
	@Override
	public void setLedFlash(int index, int interruptMask, int codes) {

		context.player.setLedFlash(index, interruptMask, codes);
	}

	@Override
	public void setLedMask(int index, int mask) {
		
		context.player.setLedMask(index, mask);
	}
	
	@Override
	public void setLedOff(int index) {

		context.player.setLedOff(index);
	}
	
	@Override
	public void setLedToggleTimer(int index, int timer) {

		context.player.setTimer(index, timer);
	}

	@Override
	public void setLedWalk(int index, int h, int l) {
		
		context.player.setLedWalk(index, h, l);
	}
	
	@Override
	public void setLocalString(String str, int index) {
		
		context.player.setLocalString(str, index);
	}
	
	@Override
	public void setLongTimer(int index, int timer) {
		
		context.player.setTimer(index, timer);
	}
	
	@Override
	public void setMessage(int index, String str) {
		
		context.player.setMessage(index, str);
	}
	
	@Override
	public void setPinCode(String pin) {
		
		context.player.setPinCode(pin);
	}
	
	@Override
	public void setString(String str, int instructionId) {
		
		// getBytes() with no argument encodes with the platform's default charset, so the bytes
		// sent depend on that setting.
		byte[] byteArray=str.getBytes();
		context.player.sendBytes(byteArray, instructionId);
	}

	@Override
	public void setTimer(int timer) {

		// Polling is always stopped first and restarted only for a positive interval, so a value
		// of 0 or less turns polling off; for example, 500 restarts it at 500, while 0 leaves it
		// stopped.
		context.pollInterval=timer;
		
		// restart polling with the new interval
		context.stopPolling();
		if (context.pollInterval>0) {
			context.startPolling();
		}
	}

	@Override
	public void setValue(int value) {
		
		context.player.setValue(value);
	}
	
	@Override
	public void startVibration(int serial, String hexBytes) {
		
		context.playback.vibrate(serial, hexBytes);
	}
	
	@Override
	public void stopPlay() {
		
		context.player.stopPlay();
	}
	
	@Override
	public void stopPlayUrl() {
		
		ServiceHost host=ServiceHost.getInstance();
		
		if (host!=null) {
			
			LocalAudioService pl=(LocalAudioService)host.getService(ServiceType.LOCALAUDIO_SERVICE);
			
			if (pl!=null) {
				
				Logger.log(context.tag, "stop play url");
				
				// Stopping is handed to its own thread with the audio service, so this method
				// returns at once.
				Thread stopThread=new CompletionThread(this, pl);
				stopThread.start();
			}
		}
	}

	@Override
	public void stopRecord() {
		
		context.playback.stopRecording();
	}
	
	@Override
	public void stopStreamingPlay() {
		
		context.playback.stopPlayback();
	}

	@Override
	public void stopVibration() {
		
		context.playback.stopVibrate();
	}
	
	@Override
	public void streamingPlayLocFile(int streamId, int sampleFreq) {		

		context.playback.playStream(streamId, sampleFreq);
	}
	
	@Override
	public void streamingPlayRomFile(int streamId, int sampleFreq) {

		context.playback.streamRomFile(streamId, sampleFreq);
	}
	
	@Override
	public void streamingPlayUsrFile(int streamId, int sampleFreq) {

		context.playback.streamUserFile(streamId, sampleFreq);
	}

	@Override
	public void superPlay(int srcId, String pinCode, int timeout, boolean wait, boolean fileMode, int codedCmd) {
		
		context.player.superPlay(srcId, pinCode, timeout, wait, fileMode, codedCmd);
	}
	
	@Override
	public void trigger(String cmd, Object para) {
		
		Logger.log(context.tag, "call in trigger: " + para);

		// Only "Button", "Active" and "Load" do anything; any other command is logged and ignored.
		if (cmd.equals("Button")) {

			// para is turned into text by string concatenation, so a Button trigger with 3
			// evaluates onLupiButton({ value: 3 });.
			context.page.evalScript("onLupi" + cmd + "({ value: " + para + " });");

		} else if (cmd.equals("Active")) {

			context.page.evalScript("onLupi" + cmd + "({ status: " + para + " });");

		} else if (cmd.equals("Load")) {

			// Reloads the default ROM page; the LoadEventRunnable is passed to loadPage as the
			// work for the page load.
			context.page.loadPage(
					context.defaultRomPath,
					new LoadEventRunnable(this));
		}
	}
	
	@Override
	public void uploadAudio(int streamId, int sampleFreq) {
		
		context.playback.uploadDefault(streamId, sampleFreq);
	}

	@Override
	public void uploadHexString(String dataHex, int begin) {

		byte[] byteArray=context.hexToBytes(dataHex);
		
		if (byteArray!=null) {
			
			// Upload runs on a background thread, starting at offset begin; bad hex starts no
			// thread.
			Thread arrayThread=new ByteArrayUploadThread(
					this,
					byteArray, 
					begin);
	
			arrayThread.start();	
		}
	}
	
	@Override
	public void uploadLocalStorage(int index, int size) {

		context.player.uploadLocalStorage(index, size);
	}

	@Override
	public void uploadStream(int streamId, int sampleFreq, int blockSize) {
		
		context.playback.uploadRecord(streamId, sampleFreq, blockSize);
	}
	
	@Override
	public void uploadString(String str, int begin) {
		
		byte[] byteArray=str.getBytes();
		
		// Unlike uploadHexString, this uses ByteArrayStreamThread, and the bytes come from the
		// platform default charset.
		Thread arrayThread=new ByteArrayStreamThread(
				this,
				byteArray, 
				begin);

		arrayThread.start();	
	}
	
	@Override
	public void uploadUrl(String url, int instructionId) {
	
		File file=context.romManager.resolveFile(url);
		
		// a missing file would be sent empty, wiping the device's file
		if (file!=null && file.exists())
			context.player.uploadFile(file, instructionId);
	}
	
	// escape for a JS string literal
	private static String escapeJs(String value) {
		
		// String.valueOf turns null into the text "null". Backslashes are doubled first so the
		// ones added by later steps are not doubled again; for example, it's becomes it\'s. U+2028
		// and U+2029 end lines in older JS string literals, and "</" becomes "<\/" so the text
		// cannot close an enclosing script element.
		return String.valueOf(value)
				.replace("\\", "\\\\")
				.replace("'", "\\'")
				.replace("\"", "\\\"")
				.replace("\n", "\\n")
				.replace("\r", "\\r")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029")
				.replace("</", "<\\/");
	}
	
	final JsBridge context;
	/**
	 * Touched only in getImageTag; it counts the tags this bridge has built.
	 */
	private long serialCounter;
}
