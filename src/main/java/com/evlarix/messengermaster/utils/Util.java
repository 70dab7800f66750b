/*
 * Holds a DEBUG flag and a setTimeout helper that sends a delayed empty message to a new Handler
 * on the main looper, and that Handler's callback runs the task.
 */
package com.evlarix.messengermaster.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class Util {

    public static final boolean DEBUG = true;

    // Runs fn on the main thread after the given delay in milliseconds
    public static Handler setTimeout(long delay, Runnable fn) {
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Catching Throwable keeps a failing task from escaping into the main looper.
                try {
                    fn.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // The message code is 0, so a caller can cancel the pending run with removeMessages(0) on
        // the returned handler.
        handler.sendEmptyMessageDelayed(0, delay);
        return handler;
    }
}
