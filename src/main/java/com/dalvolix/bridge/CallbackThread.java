/*
 * Calls a named page function on its own thread, after logging the event name. The value's string
 * form is inserted unquoted, so event "done" with value 5 gives done({ value: 5 });.
 */
package com.dalvolix.bridge;

import com.dalvolix.util.Logger;

class CallbackThread extends Thread {
    final JsBridge bridge;
    private final String event;
    private final Object value;

    CallbackThread(JsBridge bridge, String event, Object value) {
        this.bridge = bridge;
        this.event = event;
        this.value = value;
    }

    @Override
    public void run() {
        Logger.log(this.bridge.tag, "User Callback Event: " + this.event);
        final StringBuilder sb = new StringBuilder().append(this.event);
        final String value = this.value.toString();
        this.bridge.page.evalScript(sb.append("({ value: ").append(value).append(" });").toString());
    }
}
