// Stand-in for the payment-security library's event reporter (outside code): there is no report
// server here, so it writes the event to the log.
package cn.m4399.operate;

import android.content.Context;

import java.util.Map;

public class EventReporter {
    public EventReporter(Context context) {
    }

    public void report(Map params) {
        Logger.debugFormat("Event: %s", params);
    }
}
