package com.b.a.a;

import android.util.Log;

/**
 * Stand-in for the analytics service, which no registry here serves, under the name that its
 * callers use: each event is written to the Android log under the tag "Analytics".
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 c() {
        return INSTANCE;
    }

    public void a(k event) {
        Log.i("Analytics", event.toString());
    }
}
