package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner view, which no registry here serves: a plain View that
 * the layouts hold. It reaches no ad network, so a requested ad never arrives.
 */
public class AdView extends View {

    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // Only stores the request, whereas the library's view fetches an ad and draws it.
        request = adRequest;
    }

    /** True once an ad has been requested; with no ad network it never finishes. */
    public boolean isLoading() {
        return request != null;
    }

    public void destroy() {
        request = null;
    }
}
