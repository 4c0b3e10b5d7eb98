/*
 * Wraps one private SharedPreferences file, named by Constants.Loopbots_sharedpreference, behind
 * typed setters and getters. Each method looks the file up again through the stored Context rather
 * than keeping it in a field. Within one process the same name yields the same SharedPreferences
 * instance, so all instances of this class read and write the same key-value data. Each setter
 * writes one key through apply(), each getter supplies a fallback when its key is absent, and
 * clear_user_data wipes the whole file.
 */
package com.raldera.offshore.cricket.jersey.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    /**
     * Every method opens the preference file through this Context, so it must be non-null before
     * any call.
     */
    Context context;
    String TAG = SharedPreferenceManager.class.getSimpleName();


    public SharedPreferenceManager(Context context) {
        this.context = context;
    }

    /**
     * Removes every key in the file, not only the ones this class writes. Afterwards each getter
     * returns its fallback: false for the ad flag, "en" for both language values and an empty
     * string for the rest.
     */
    public void clear_user_data() {

        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after this sees the change before the write finishes.
        edit.apply();

    }

    /**
     * putBoolean takes a primitive, so a null status throws NullPointerException on unboxing and
     * nothing is stored.
     */
    public void set_Remove_Ad(Boolean status) {

        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(Constants.KEY_remove_ad, status);
        edit.apply();

    }

    /**
     * Stored under a different key from set_Prev_Phone_Language, so the two language values change
     * independently.
     */
    public void set_Language(String Language) {

        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.KEY_language, Language);
        edit.apply();

    }

    public void setlastscroll(String lastscroll) {

        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.KEY_lastscroll, lastscroll);
        edit.apply();

    }

    public void set_Prev_Phone_Language(String Language) {

        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.KEY_prev_phone_lang, Language);
        edit.apply();

    }

    public void setlast_synced(String last_sync_time) {

        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.KEY_last_sync_time, last_sync_time);
        edit.apply();

    }

    public void setframe_photo_url(String frame_photo_url) {

        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.KEY_frame_photo_url, frame_photo_url);
        edit.apply();

    }

    public void setsticker_photo_url(String sticker_photo_url) {

        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.KEY_sticker_photo_url, sticker_photo_url);
        edit.apply();

    }

    public void setsticker_json_array(String sticker_jsonarray) {

        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.KEY_sticker_jsonarray, sticker_jsonarray);
        edit.apply();

    }

    public void setCategory_id(String category_id) {

        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.KEY_category_id, category_id);
        edit.apply();

    }

    /**
     * Reads the flag written by set_Remove_Ad, giving false when it was never written or after
     * clear_user_data.
     */
    public Boolean get_Remove_Ad() {

        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);
        Boolean status = prefs.getBoolean(Constants.KEY_remove_ad, false);

        return status;
    }

    /**
     * Falls back to "en" until set_Language has stored a value.
     */
    public String get_Language() {
        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);
        String lang = prefs.getString(Constants.KEY_language, "en");
        return lang;
    }

    /**
     * Returns an empty string, not null, when setlastscroll has never run.
     */
    public String getlastscroll() {
        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);
        return prefs.getString(Constants.KEY_lastscroll, "");
    }

    public String getlast_sync_time() {
        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);
        String sync_time = prefs.getString(Constants.KEY_last_sync_time, "");
        return sync_time;
    }


    /**
     * Returns an empty string, not null, until setCategory_id has stored a value.
     */
    public String getCategoryid() {
        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);
        return prefs.getString(Constants.KEY_category_id, "");
    }
    /**
     * Shares the "en" fallback with get_Language, so both read the same until either setter runs.
     */
    public String get_Prev_Phone_Language() {
        SharedPreferences prefs = context.getSharedPreferences(Constants.Loopbots_sharedpreference, Context.MODE_PRIVATE);
        String lang = prefs.getString(Constants.KEY_prev_phone_lang, "en");
        return lang;
    }

}
