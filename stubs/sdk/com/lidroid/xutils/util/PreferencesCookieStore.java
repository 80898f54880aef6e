// Stand-in for xUtils 2 (not served by any registry): the cookies HttpUtils keeps, stored in
// SharedPreferences so that they outlive the process.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferencesCookieStore {
    private final SharedPreferences cookiePrefs;

    public PreferencesCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    /** Keeps one cookie from a Set-Cookie header ("name=value; attributes"). */
    public void addCookie(String setCookie) {
        String pair = setCookie.split(";", 2)[0];
        int eq = pair.indexOf('=');
        if (eq > 0) {
            cookiePrefs.edit().putString(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim()).apply();
        }
    }

    /** The cookies as a Cookie header, or null when there are none. */
    public String getCookieHeader() {
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return header.length() == 0 ? null : header.toString();
    }

    public void clear() {
        cookiePrefs.edit().clear().apply();
    }
}
