/*
 * Wraps one private SharedPreferences file that holds string values, stored under the keys in
 * Config and others.
 */
package uss.nandhafarm.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored session and profile values. A missing key reads as "", so URLs and request
 * parameters never hold null.
 */
public class PrefManager {

    private static final String PREF_NAME = "nandhafarm";
    public SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getvalue(String key) {
        return pref.getString(key, "");
    }

    public void StoreUserProfile(String key, String value) {
        // commit writes immediately and blocks until the value is stored.
        pref.edit().putString(key, value).commit();
    }

    // Logout, or a session the server no longer accepts
    public void clear() {
        // Removes every key, the session id included, so getvalue returns an empty string for all
        // of them afterwards.
        pref.edit().clear().commit();
    }
}
