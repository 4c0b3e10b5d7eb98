/*
 * Groups helpers bound to one Activity: toasts, analytics events, screen size and 3:4 layout math,
 * a loading dialog, app language choice, saving a bitmap to the media store, and the app's private
 * folder paths. The constructor keeps the Activity and creates the analytics instance,
 * SharedPreferenceManager and inflater that the later calls share. set_locale_language picks a
 * language from saved preferences and the device locale and hands it to setLocale, which stores it
 * and updates the resource configuration. showdialog and hidedialog share the alertDialog field,
 * and makedirectories creates the folders whose paths the three getters rebuild.
 */
package com.raldera.offshore.cricket.jersey.utility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.cricket.jersey.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class GlobalFunction {
    Activity activity;
    FirebaseAnalytics mFirebaseAnalytics;
    AlertDialog alertDialog;
    LayoutInflater inflater;
    SharedPreferenceManager sharedPreferenceManager;
    /**
     * Set by makedirectories and overwritten by each path getter, which recompute it from
     * resources on every call.
     */
    File Main_Root_Directory;
    File Frame_Directory;
    File Category_Directory;

    public GlobalFunction(Activity act) {
        activity = act;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        sharedPreferenceManager = new SharedPreferenceManager(activity);
        inflater = LayoutInflater.from(activity);

    }

    // ////// show toast
    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /*
     * send Analytics data
     */
    public void sendAnalyticsData(String id, String value) {
        // The event name is id plus _logevent, so each id value becomes its own event type, for
        // example Home gives Home_logevent. Firebase accepts only letters, digits and underscores
        // in event names, so id must keep to those.
        Bundle bundle = new Bundle();
        bundle.putString("Screen_Name", id);
        bundle.putString("Text", value);
        mFirebaseAnalytics.logEvent(id + "_logevent", bundle);
    }

    public double getScreeninches() {
        double screen_inches = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Diagonal in inches from pixels over dpi, for example 1080/420 = 2.57 and 1920/420 =
            // 4.57 gives sqrt(6.61 + 20.9) ≈ 5.25. It stays 0 if anything throws.
            screen_inches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2)
                    + Math.pow(dm.heightPixels / dm.ydpi, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screen_inches;
    }

    // set aspect ratio on camera Layout
    public void setAspectrationOnCameraLayout(Context context, TextureView v) {
        // Fits a 3:4 box inside the display, width 0.75 of height in portrait and height 0.75 of
        // width in landscape. In portrait 1080x1920, 1080 is not above 1440, so width is 1080 and
        // height is 1080/0.75+0.5, cast to 1440. Landscape 1920x1080 gives height 1080 and width
        // 1440. The +0.5 rounds before the int cast.
        int width;
        int height;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int fullHeight = displaymetrics.heightPixels;
        int fullWidth = displaymetrics.widthPixels;
        boolean isportrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isportrait) {

            if (fullWidth > (0.75 * fullHeight)) {
                width = (int) (0.75 * fullHeight + 0.5);
                height = fullHeight;
            } else {
                width = fullWidth;
                height = (int) (fullWidth / 0.75 + 0.5);
            }

        } else {

            if (fullHeight > (0.75 * fullWidth)) {
                height = (int) (0.75 * fullWidth + 0.5);
                width = fullWidth;
            } else {
                height = fullHeight;
                width = (int) (fullHeight / 0.75 + 0.5);
            }
        }
        // The LayoutParams are changed in place, so the new size applies at the view's next layout
        // pass; the view must already have LayoutParams.
        v.getLayoutParams().height = height;
        v.getLayoutParams().width = width;
    }

    // set aspection on main Layout
    public void setAspectrationOnMainLayout(Context context, RelativeLayout v) {
        // Same 3:4 fit as setAspectrationOnCameraLayout, applied to the container; the two must
        // stay in step for the container to match the camera view.
        int width;
        int height;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int fullHeight = displaymetrics.heightPixels;
        int fullWidth = displaymetrics.widthPixels;
        boolean isportrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isportrait) {

            if (fullWidth > (0.75 * fullHeight)) {
                width = (int) (0.75 * fullHeight + 0.5);
                height = fullHeight;
            } else {
                width = fullWidth;
                height = (int) (fullWidth / 0.75 + 0.5);
            }

        } else {

            if (fullHeight > (0.75 * fullWidth)) {
                height = (int) (0.75 * fullWidth + 0.5);
                width = fullWidth;
            } else {
                height = fullHeight;
                width = (int) (fullHeight / 0.75 + 0.5);
            }
        }
        v.getLayoutParams().height = height;
        v.getLayoutParams().width = width;
    }

    // show LOading Dialog
    public void showdialog() {
        // Every call builds a new dialog in alertDialog, after dismissing one still showing, so
        // hidedialog dismisses the only one; failures are ignored silently.
        hidedialog();
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = inflater.inflate(R.layout.custom_progress_dialog, null);

            builder.setView(view);

            alertDialog = builder.create();

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside taps cannot close it, but the back key still can, because setCancelable
            // keeps its default.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setGravity(Gravity.CENTER);
            alertDialog.show();

        } catch (Exception e) {

        }

    }
    // hide LOading Dialog

    public void hidedialog() {
        // The null check covers calls made before any showdialog.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * get Locale and set to shared Preference
     */
    public void set_locale_language() {
        // Locale.getLanguage gives bare codes such as zh, so the zh-Hans and zh-Hant entries never
        // match the device language here; the repeated it does not affect contains.
        String[] lang_list = {"en", "ja", "ko", "it", "zh-Hans", "zh-Hant", "de", "fr", "es", "it", "pt", "ru", "ar", "zh"};
        String prefLang;
        String language = Locale.getDefault().getLanguage();
        String language_code = Locale.getDefault().toString();

        prefLang = sharedPreferenceManager.get_Language();

        /**
         * Get the Last Set Language From SharedPreference (prefLang) if prefLang is Not Equal to Blank
         * It means that Any Language is set by user in some Activity.
         */

        String prev_phone_language = sharedPreferenceManager.get_Prev_Phone_Language();


        // With no saved choice, a supported device language that differs from the recorded one is
        // recorded and applied. An unsupported one falls back to en without being recorded, and an
        // unchanged one reapplies the recorded language. Example: device fr with recorded de
        // records fr and applies it.
        if (prefLang.equals("")) {

            if (!language.equals(prev_phone_language)) {

                boolean result = Arrays.asList(lang_list).contains(language);
                if (result) {
                    sharedPreferenceManager.set_Prev_Phone_Language(language);
                    setLocale(language, language_code);
                } else {
                    setLocale("en", language_code);
                }

            } else {


                setLocale(prev_phone_language, language_code);

            }

        } else {

            // A saved choice is applied when it equals the device language, or when the device
            // language is unchanged since it was recorded and is supported. Example: saved fr,
            // device en and recorded en applies fr.
            if (language.equals(prefLang)) {
                setLocale(prefLang, language_code);
            } else if (language.equals(prev_phone_language)) {
                boolean result = Arrays.asList(lang_list).contains(language);
                if (result) {
                    setLocale(prefLang, language_code);
                } else {
                    setLocale("en", language_code);
                }
            } else {
                // In this branch the device language differs from both the saved and the recorded
                // one. A supported device language is recorded and applied over the saved choice;
                // for example, saved fr, recorded en and device de applies de.
                if (!language.equals(prev_phone_language)) {
                    boolean result = Arrays.asList(lang_list).contains(language);
                    if (result) {
                        sharedPreferenceManager.set_Prev_Phone_Language(language);
                        setLocale(language, language_code);
                    } else {
                        setLocale("en", language_code);
                    }
                }
            }
        }
    }

    /*
     * set locale and shared preference
     */
    public void setLocale(String lang, String country_code) {
        String[] lang_list = {"en", "ja", "ko", "it", "zh-Hans", "zh-Hant", "de", "fr", "es", "it", "pt", "ru", "ar", "zh"};

        // The stored preference follows the full device locale first: zh_CN stores zh-Hans and
        // zh_TW stores zh-Hant whatever lang is, so setLocale("en", "zh_CN") stores zh-Hans while
        // configuring en. Any other lang not in the list is stored as en.
        if (country_code.trim().equalsIgnoreCase("zh_CN")) {

            sharedPreferenceManager.set_Language("zh-Hans");

        } else if (country_code.trim().
                equalsIgnoreCase("zh_TW")) {

            sharedPreferenceManager.set_Language("zh-Hant");
        } else {

            boolean result = Arrays.asList(lang_list).contains(lang);
            if (result) {
                sharedPreferenceManager.set_Language(lang);
            } else {
                sharedPreferenceManager.set_Language("en");
            }
        }

        Resources res = activity.getResources();
        // Change locale settings in the app.
        Configuration conf = res.getConfiguration();
        // Bare zh picks simplified or traditional Chinese from the device region; any other region
        // gets a plain zh locale.
        if (lang.equals("zh")) {
            if (country_code.trim().equalsIgnoreCase("zh_CN")) {
                conf.setLocale(Locale.SIMPLIFIED_CHINESE);
                res.updateConfiguration(conf, res.getDisplayMetrics());

            } else if (country_code.trim().equalsIgnoreCase("zh_TW")) {
                conf.setLocale(Locale.TRADITIONAL_CHINESE);
                res.updateConfiguration(conf, res.getDisplayMetrics());
            } else {
                conf.setLocale(new Locale(lang.toLowerCase()));
                res.updateConfiguration(conf, res.getDisplayMetrics());
            }
        } else {
            // Below API 17 only a lang of zh changes the configuration; every other language
            // leaves it as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (lang.equals("zh-Hans")) {
                    conf.setLocale(Locale.SIMPLIFIED_CHINESE);
                    res.updateConfiguration(conf, res.getDisplayMetrics());

                } else if (lang.equals("zh-Hant")) {
                    conf.setLocale(Locale.TRADITIONAL_CHINESE);
                    res.updateConfiguration(conf, res.getDisplayMetrics());
                } else {
                    conf.setLocale(new Locale(lang.toLowerCase()));
                    res.updateConfiguration(conf, res.getDisplayMetrics());
                }

            }
        }
    }

    /*
     * get Uri from bitmap
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        // Saves the bitmap into the shared image store with the title Title and parses the
        // location string it returns into a Uri; null means the insert failed or threw.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
            if (path == null)
                return null;
            return Uri.parse(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * make directorys
     */
    public void makedirectories() {

        // Context.getDir creates the private root folder, with the app_ prefix it adds, if needed;
        // the frame and category folders are then made inside it.
        ContextWrapper cw = new ContextWrapper(activity);
        Main_Root_Directory = cw.getDir(activity.getResources().getString(R.string.app_name_feedback), Context.MODE_PRIVATE);
        if (!Main_Root_Directory.exists()) {
            Main_Root_Directory.mkdirs();
        }

        Frame_Directory = new File(Main_Root_Directory.getAbsolutePath(), activity.getResources().getString(R.string.frame_directory_name));

        if (!Frame_Directory.exists()) {

            Frame_Directory.mkdirs();

        }
        Category_Directory = new File(Main_Root_Directory.getAbsolutePath(), activity.getResources().getString(R.string.cat_directory_name));

        if (!Category_Directory.exists()) {

            Category_Directory.mkdirs();

        }


    }

    /*
     * Get Main Folder Location
     */
    public String getMainDirectorypath() {

        ContextWrapper cw = new ContextWrapper(activity);
        // Only builds the path, but getDir still creates the root folder as a side effect; no
        // subfolder is made.
        Main_Root_Directory = cw.getDir(activity.getResources().getString(R.string.app_name_feedback), Context.MODE_PRIVATE);
        return Main_Root_Directory.getAbsolutePath();
    }

    /*
     * Get Frame Folder Location
     */
    public String getFrameDirectorypath() {

        ContextWrapper cw = new ContextWrapper(activity);
        Main_Root_Directory = cw.getDir(activity.getResources().getString(R.string.app_name_feedback), Context.MODE_PRIVATE);

        // Returns the frame folder path whether or not it exists; makedirectories is what creates
        // it.
        Frame_Directory = new File(Main_Root_Directory.getAbsolutePath(), activity.getResources().getString(R.string.frame_directory_name));

        return Frame_Directory.getAbsolutePath();

    }

    /*
     * Get Category Folder Location
     */
    public String getCategoryDirectorypath() {


        ContextWrapper cw = new ContextWrapper(activity);
        Main_Root_Directory = cw.getDir(activity.getResources().getString(R.string.app_name_feedback), Context.MODE_PRIVATE);

        // Like the frame path, this neither checks for nor creates the category folder.
        Category_Directory = new File(Main_Root_Directory.getAbsolutePath(), activity.getResources().getString(R.string.cat_directory_name));

        return Category_Directory.getAbsolutePath();
    }

    /*
     * Set current Screen on Firebase to know from which screen navigated data
     */
    public void setAnalyticsData(String fromScreen, String toScreen) {

        Bundle bundle = new Bundle();
        // Spaces become underscores in every part; for example, fromScreen "Home Screen" and
        // toScreen "Edit" give the action Home_Screen->Edit. The event name is the
        // app_name_feedback string plus _Event.
        bundle.putString("page_id", activity.getLocalClassName().replace(" ", "_"));
        bundle.putString("action", fromScreen.replace(" ", "_") + "->" + toScreen.replace(" ", "_"));
        mFirebaseAnalytics.logEvent(activity.getString(R.string.app_name_feedback).replace(" ", "_") + "_Event", bundle);
    }

    public int pxFromDp(float dp) {

        // Multiplies by the display density and truncates: 10 dp at density 2.75 is 27.5, which is
        // returned as 27.
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }
}
