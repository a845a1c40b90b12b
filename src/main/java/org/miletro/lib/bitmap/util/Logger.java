/*
 * Static wrappers around android.util.Log and System.out that produce output only while the global
 * DEBUG_MODE flag is true.
 */
package org.miletro.lib.bitmap.util;

import android.util.Log;

public class Logger {


    /**
     * A public mutable flag, false by default, that any caller can set to switch on all output
     * from these methods.
     */
    public static boolean DEBUG_MODE = false;
    public static final String LOGE_DEBUG_TAG = "Logger_DEBUG";




    public static void LogE(String tag, String content) {

        if (DEBUG_MODE) {
            Log.e(tag, content);
        }

    }
    public static void LogD(String tag, String content) {
        if (DEBUG_MODE) {
            Log.d(tag, content);
        }
    }


    public static void LogI(String content) {
    }
    public static void LogI(String tag, String content) {


        if (DEBUG_MODE) {
            Log.i(tag, content);

        }
    }

    /**
     * Logs the throwable's stack trace at warning level under the given tag, with no message text.
     */
    public static void LogW(String tag, Throwable tb) {
        if (DEBUG_MODE) {
            Log.w(tag, tb);
        }
    }
    public static void LogStdOuput(String content) {
        if (DEBUG_MODE) {
            System.out.println(content);
        }
    }


}
