package com.dalvolix.bridge;

public interface DeviceApi {

  void detach(boolean width);

  void attach(boolean width);

  void trigger(String kind, Object as);

  void playData(int i, int size);

  void setTimer(int t);

  int getValue();

  void setValue(int t);

  void startVibration(int stage, String type);

  void stopVibration();

  void stopPlay();

  void loadLocalStorage(String type, int width, int height);

  void loadUrl(String url, String name, int slot);

  void delLocalString(int width);

  void setString(String i, int s);

  void alert(String title, String msg, String ok);

  boolean confirm(String title, String msg, String type, String ok);

  void playAudio(int w_id, boolean width);

  void playFile(String width, int s);

  void mount(String type, boolean width);

  int getAvailableSpace();

  void eraseFile(int s);

  void importImage(String type, int width, int height, float scale);

  void scaleImage(String key, int width, int height, float scale);

  @Deprecated
  void playLocStream(int w_id, int size);

  void streamingPlayLocFile(int w_id, int size);

  void importAudio(int w_id, int width);

  void recordAudio(int i, int s);

  void stopRecord();

  void importImageWithLimitedSize(String type, int width, int height, int size);

  int getImageSize(String width);

  String getImageTag(String i);

  void getImageTagByEvent(String path, String callback);

  void uploadAudio(int w_id, int width);

  void removeAudio(int w_id);

  @Deprecated
  void playRomStream(int width, int s);

  @Deprecated
  void playUsrStream(int i, int size);

  boolean downsizeImage(String width, int w_id);

  void downsizeImageByEvent(String path, int size, String callback);

  void streamingPlayRomFile(int w_id, int size);

  void streamingPlayUsrFile(int w_id, int size);

  void setGlobalVar(String type, String width);

  void getGlobalVarByEvent(String type, String width);

  String getGlobalVar(String type);

  void getLocalStorageListByEvent(String type);

  String getMessage(int i);

  String getLocalStorageList();

  void setMessage(int w_id, String s);

  String getPinCode();

  void getPinCodeByEvent(String callback);

  void setPinCode(String start);

  void listenButton(boolean width);

  void listenCounter(boolean width);

  void enableButton(boolean display);

  String param(String type, Double d, Boolean b, Object[] args);

  int getLongTimer(int w_id);

  void setLongTimer(int i, int s);

  void setLocalString(String i, int s);

  void debug(String message);

  boolean checkBusy();

  void stopPlayUrl();

  void setHexString(String x, int w_id);

  void getLocalStringByEvent(int w_id, String type);

  String getLocalString(int i);

  void getValueByEvent(String type);

  void setCodedCmd(int w_id);

  void uploadHexString(String x, int w_id);

  void stopStreamingPlay();

  String getMountInfo();

  void convertAndUploadAudio(int w_id, int width, int height);

  void getLedStatusByEvent(String width);

  void convertAndUploadStream(int w_id, int width, int height, int s);

  void getAvailableSpaceByEvent(String type);

  void confirmByEvent(String width, String i, String msg, String type, String ok);

  void checkUrlByEvent(String width, String type);

  boolean checkUrl(String type);

  void setGpio(int w_id, boolean width);

  void setGpioDir(int pin, int dir);

  void getGpioInfoByEvent(String type);

  void alertByEvent(String width, String i, String msg, String type);

  void getMountInfoByEvent(String type);

  void uploadStream(int w_id, int width, int height);

  void playInstruction(String type, int w_id);

  void setLedFlash(int size, int color, int w_id);

  void uploadString(String i, int s);

  void superPlay(int offset, String type, int slot, boolean width, boolean display, int color);

  void checkBusyByEvent(String type);

  @Deprecated
  int getLedToggleTimer(int count);

  void getMessageByEvent(int msg, String i);

  @Deprecated
  void getLedToggleTimerByEvent(int msg, String id);

  void getImageSizeByEvent(String width, String i);

  void playUrl(String width, int w_id);

  int getGpioInfo();

  void setLedWalk(int mask, int type, int color);

  void setLedMask(int count, int w_id);

  void setLedOff(int mask);

  void uploadLocalStorage(int width, int s);

  int getLedStatus();

  @Deprecated
  void setLedToggleTimer(int i, int s);

  void backupUrl(String url, int s);

  void getLongTimerByEvent(int w_id, String type);

  void restoreUrl(String url, int s);

  void uploadUrl(String width, int w_id);
}
