/*
 * Wraps one private SharedPreferences file that holds the language setting plus arbitrary string
 * and boolean values, including the API domain. The constructor opens the file once for reads and
 * once more for a single editor that every setter reuses. getApiUrl depends on DYNAMIC_DOMAIN
 * having been stored earlier through setStringValueWithKey; otherwise the domain is "" and only
 * the bare path comes back.
 */
package com.elvetor.fivestarmyanmar.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

@SuppressLint("CommitPrefEdits")
public class SavePrefer {

    public static final String LANGUAGE = "locale";
    private static final String USER_PREFS = "user_ex";
    Context mContext;
    /**
     * Kept for the object's whole life, so puts from any setter stay pending until the next apply
     * or commit writes them.
     */
    SharedPreferences.Editor user_editor;
    SharedPreferences user_prefs;


    public SavePrefer(Context mContext) {
        super();
        this.mContext = mContext;
        user_prefs = this.mContext.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
/*user_prefs is MODE_PRIVATE > Only this app have access{ take/use the SharedPreferences data }*/
        user_editor = this.mContext.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit();
        // user_editor update & save that's (Key,Value) in shared preference
    }

    public String getApiUrl(String mUrl) {
        String domain = getStringValueWithKey(KeyConfig.DYNAMIC_DOMAIN);
        // Plain concatenation with no separator check; with no stored domain, "/login" comes back
        // unchanged.
        return domain + mUrl;
    }

    public void setLanguage(String language) {
        Locale locale;

        if (KeyConfig.LANGUAGE_MY_KEY.equals(language)) {
            locale = new Locale(KeyConfig.LANGUAGE_MY_KEY, "MM");
        } else {
            locale = Locale.ENGLISH;
        }

        // Stores the locale's language code, so the stored value is always "my" or "en".
        language = locale.getLanguage();
        user_editor.putString(LANGUAGE, language);
        user_editor.apply();
    }

    public String getCurrentLanguage(){
        // A stored "my" is reported as "mm"; any other stored value is reported as "en".
        return getLanguage().equals(KeyConfig.LANGUAGE_MY_KEY) ? "mm" : "en";
    }

    public String getLanguage() {
        return user_prefs.getString(LANGUAGE, "en");
    }

    /*add (key_value) into shared preference*/
    public void setStringValueWithKey(String key, String key_value) {
        user_editor.putString(key, key_value);
        // commit writes synchronously, whereas setLanguage uses apply, which writes in the
        // background.
        user_editor.commit();
    }

    public void setBooValueWithKey(String key, boolean key_value) {
        user_editor.putBoolean(key, key_value);
        user_editor.commit();
    }

    /*get data from shared prefer_value follow the value 's(key)*/
    public String getStringValueWithKey(String values) {
        return user_prefs.getString(values, "");
    }

    public boolean getBooValueWithKey(String values) {
        return user_prefs.getBoolean(values, false);
    }

    public boolean getBooValueWithKeyDefaultTrue(String values) {
        // Differs from getBooValueWithKey only in the default: a missing key reads as true here
        // and as false there.
        return user_prefs.getBoolean(values, true);
    }

}
