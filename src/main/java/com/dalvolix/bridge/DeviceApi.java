/*
 * Declares the device calls a bridge offers: playback, recording and upload of audio streams,
 * local storage and strings, images, timers, LEDs, GPIO, pin code, mounting and dialogs. Many
 * queries come in two forms: a plain one that returns the value directly, and a ByEvent one that
 * returns void and takes an extra cb string instead.
 */
package com.dalvolix.bridge;

public interface DeviceApi {

  void detach(boolean reset);

  void attach(boolean enable);

  void trigger(String cmd, Object para);

  void playData(int srcId, int instructionId);

  void setTimer(int timer);

  int getValue();

  void setValue(int value);

  void startVibration(int serial, String hexBytes);

  void stopVibration();

  void stopPlay();

  /**
   * Takes the data as a hex string together with a size and a start offset, unlike setHexString
   * below, which takes an instructionId.
   */
  void loadLocalStorage(String dataHex, int size, int startOffset);

  void loadUrl(String url, String referer, int instructionId);

  void delLocalString(int index);

  void setString(String str, int instructionId);

  void alert(String title, String msg, String btn);

  /**
   * Returns a boolean; confirmByEvent takes the same four strings plus cb and returns nothing, and
   * alert and alertByEvent follow the same pattern.
   */
  boolean confirm(String title, String msg, String btn0, String btn1);

  void playAudio(int streamId, boolean loop);

  void playFile(String url, int instructionId);

  void mount(String serialPortPath, boolean mount);

  int getAvailableSpace();

  void eraseFile(int index);

  void importImage(String url, int width, int height, float quality);

  void scaleImage(String url, int width, int height, float quality);

  /**
   * Deprecated, like playRomStream and playUsrStream; streamingPlayLocFile, streamingPlayRomFile
   * and streamingPlayUsrFile take the same (streamId, sampleFreq) parameters.
   */
  @Deprecated
  void playLocStream(int streamId, int sampleFreq);

  void streamingPlayLocFile(int streamId, int sampleFreq);

  void importAudio(int streamId, int sampleFreq);

  void recordAudio(int streamId, int sampleFreq);

  void stopRecord();

  void importImageWithLimitedSize(String url, int width, int height, int imageSize);

  int getImageSize(String url);

  String getImageTag(String url);

  void getImageTagByEvent(String url, String cb);

  void uploadAudio(int streamId, int sampleFreq);

  void removeAudio(int streamId);

  @Deprecated
  void playRomStream(int streamId, int sampleFreq);

  @Deprecated
  void playUsrStream(int streamId, int sampleFreq);

  boolean downsizeImage(String url, int width);

  void downsizeImageByEvent(String url, int width, String cb);

  void streamingPlayRomFile(int streamId, int sampleFreq);

  void streamingPlayUsrFile(int streamId, int sampleFreq);

  void setGlobalVar(String key, String value);

  void getGlobalVarByEvent(String key, String cb);

  String getGlobalVar(String key);

  void getLocalStorageListByEvent(String cb);

  String getMessage(int index);

  String getLocalStorageList();

  void setMessage(int index, String str);

  String getPinCode();

  void getPinCodeByEvent(String cb);

  void setPinCode(String pin);

  void listenButton(boolean onOff);

  void listenCounter(boolean onOff);

  void enableButton(boolean enable);

  /**
   * Takes boxed Double and Boolean, so either may be passed as null, next to a String and an
   * Object array.
   */
  String param(String s, Double d, Boolean b, Object[] a);

  int getLongTimer(int index);

  void setLongTimer(int index, int timer);

  void setLocalString(String str, int index);

  void debug(String str);

  boolean checkBusy();

  void stopPlayUrl();

  void setHexString(String dataHex, int instructionId);

  void getLocalStringByEvent(int index, String cb);

  String getLocalString(int index);

  void getValueByEvent(String cb);

  void setCodedCmd(int code);

  /**
   * uploadHexString and uploadString take a begin offset, whereas setHexString and setString take
   * an instructionId.
   */
  void uploadHexString(String dataHex, int begin);

  void stopStreamingPlay();

  String getMountInfo();

  void convertAndUploadAudio(int srcId, int instructionId, int sampleFreq);

  void getLedStatusByEvent(String cb);

  /**
   * Has the same parameters as convertAndUploadAudio plus a streamId between instructionId and
   * sampleFreq.
   */
  void convertAndUploadStream(int srcId, int instructionId, int streamId, int sampleFreq);

  void getAvailableSpaceByEvent(String cb);

  void confirmByEvent(String title, String msg, String btn0, String btn1, String cb);

  void checkUrlByEvent(String url, String cb);

  boolean checkUrl(String url);

  void setGpio(int bitPattern, boolean on);

  void setGpioDir(int bitPattern, int command);

  void getGpioInfoByEvent(String cb);

  void alertByEvent(String title, String msg, String btn, String cb);

  void getMountInfoByEvent(String cb);

  void uploadStream(int streamId, int sampleFreq, int blockSize);

  void playInstruction(String hexByte, int repeat);

  void setLedFlash(int index, int interruptMask, int codes);

  void uploadString(String str, int begin);

  void superPlay(int srcId, String pinCode, int timeout, boolean wait, boolean fileMode, int codedCmd);

  void checkBusyByEvent(String cb);

  /**
   * Deprecated together with getLedToggleTimerByEvent and setLedToggleTimer; the remaining LED
   * calls also take an index as their first argument.
   */
  @Deprecated
  int getLedToggleTimer(int index);

  void getMessageByEvent(int index, String cb);

  @Deprecated
  void getLedToggleTimerByEvent(int index, String cb);

  void getImageSizeByEvent(String url, String cb);

  void playUrl(String url, int repeat);

  int getGpioInfo();

  void setLedWalk(int index, int h, int l);

  void setLedMask(int index, int mask);

  void setLedOff(int index);

  void uploadLocalStorage(int index, int size);

  int getLedStatus();

  @Deprecated
  void setLedToggleTimer(int index, int timer);

  void backupUrl(String url, int instructionId);

  void getLongTimerByEvent(int index, String cb);

  void restoreUrl(String url, int instructionId);

  void uploadUrl(String url, int instructionId);
}
