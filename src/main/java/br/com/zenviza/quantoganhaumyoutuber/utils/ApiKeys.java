/*
 * One ordered array; AppHost gives each entry its own quota by index, so every quota call must
 * pass at least as many values as there are keys.
 */
package br.com.zenviza.quantoganhaumyoutuber.utils;

/**
 * YouTube Data API keys. Search and the channel screen move to the next key when one is over its
 * quota. No real key can be known here: these are placeholders.
 */
public class ApiKeys {

    public static final String[] KEYS = {
            "YOUR_API_KEY_1",
            "YOUR_API_KEY_2",
            "YOUR_API_KEY_3"
    };
}
