package com.b.a;

import android.util.Log;

/**
 * Stand-in for the crash-report service, which no registry here serves, under the name that its
 * callers use: a caught error is written to the Android log.
 */
public class a_2 {

    public static void a(Throwable throwable) {
        Log.e("CrashLog", "caught", throwable);
    }
}
