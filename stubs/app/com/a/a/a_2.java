package com.a.a;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ad-consent helper (an EU consent step before ads), which no registry here
 * serves, under the name that its callers use. It asks no consent server and shows no form: the
 * step answers at once that the user is outside the EU.
 */
public class a_2 {

    /** The ad request to load, once the consent step has answered. */
    public static AdRequest b(Context context) {
        return new AdRequest();
    }

    /** The helper's set-up before ads load; with no ad network there is nothing to set up. */
    public static void c(Context context) {
    }

    /** Runs the consent step and answers the callback. */
    public void a(b_2 callback) {
        callback.a(false);
    }

    /** The consent step's answer. */
    public interface b_2 {
        void a(boolean isEU);
    }

    /** Builder: c(tag) the log tag, a(privacy policy URL), b(publisher id). */
    public static class a_3 {

        public a_3(Context context) {
        }

        public a_3 c(String tag) {
            return this;
        }

        public a_3 a(String privacyUrl) {
            return this;
        }

        public a_3 b(String publisherId) {
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }
}
