/*
 * On each timer tick, evaluates onLupiTimer in the owner's page with the owner's current
 * pollInterval, read at each tick.
 */
package com.dalvolix.bridge;

import java.util.TimerTask;

class PeriodTimerTask extends TimerTask {

  final JsBridge owner;

  PeriodTimerTask(JsBridge owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.page.evalScript("onLupiTimer({ period:" + owner.pollInterval + "});");
  }
}
