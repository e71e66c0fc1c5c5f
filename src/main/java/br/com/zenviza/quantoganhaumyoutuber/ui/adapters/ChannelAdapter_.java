/*
 * Subclass that completes ChannelAdapter: getInstance_ keeps the given context, and init_ copies
 * it into the inherited context field that binding needs, so rows can load images and start the
 * channel screen.
 */
package br.com.zenviza.quantoganhaumyoutuber.ui.adapters;

import android.content.Context;

public final class ChannelAdapter_ extends br.com.zenviza.quantoganhaumyoutuber.ui.adapters.ChannelAdapter {

    private Context context_;

    private ChannelAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ChannelAdapter_ getInstance_(Context context) {
        return new ChannelAdapter_(context);
    }

    private void init_() {
        this.context = context_;
    }
}
