/*
 * Adds no behaviour of its own and only passes context and attributes up; MainScreenTest checks
 * that the settings screen builds this subclass for "min".
 */
package br.com.zenviza.quantoganhaumyoutuber.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The edit-text preference of res/xml/preferences.xml (keys "min" and "max").
 */
public class EditTextPreference extends android.support.v7.preference.EditTextPreference {

    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
