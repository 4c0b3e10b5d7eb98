/*
 * Holds values shared across the application as public static fields: string keys, two request
 * codes, a splash timing value, a temporary image path and an array of 88 filter icon drawable
 * ids. The path is built once, when the class is first initialized, by joining the public Pictures
 * directory and OverLayImgTemp.jpg with File.separator. Only the path is final; every other field,
 * including the icon array reference, can be reassigned at runtime by any caller, and the new
 * value is then seen everywhere it is read.
 */
package com.raldera.offshore.cricket.jersey.utility;

import android.os.Environment;

import java.io.File;

import com.raldera.offshore.cricket.jersey.R;

/**
 * class that used to store constant values that are required through out the application
 */
public class Constants {
    /**
     * Where these strings serve as keys, the literal value, not the field name, is what gets
     * compared, so editing a literal means anything written under the old string is no longer
     * found under the new one.
     */
    public static String KEY_language = "language";
    public static String KEY_prev_phone_lang = "prev_phone_lang";
    public static String KEY_category_id = "category_id";
    public static String KEY_frame_count = "frame_count";
    public static String KEY_last_sync_time = "last_sync_time";
    public static String KEY_lastscroll = "lastscroll";
    public static String KEY_sticker_photo_url = "sticker_photo_url";
    public static String KEY_sticker_jsonarray = "sticker_jsonarray";
    public static String KEY_frame_photo_url = "frame_photo_url";
    public static String KEY_remove_ad = "remove_ad";
    /**
     * A standalone name string, separate from the KEY_ fields; like them it is not final, so
     * reassigning it changes the name every later reader gets.
     */
    public static String Loopbots_sharedpreference = "Loopbots";

    /**
     * The temporary overlay image, inside the Pictures directory.
     */
    public static final String DEFULT_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "OverLayImgTemp.jpg";
    /**
     * Codes 10 and 11 must stay different from each other and from any other request code used by
     * the same caller, so a returned result can be matched to the request that started it.
     */
    public static int REQUEST_CODE_EditImage = 10;
    public static int PICK_IMAGE_SELECT = 11;
    /**
     * Read at each use rather than copied, so reassigning it before the splash starts changes the
     * wait; its unit is not stated.
     */
    public static int splash_time = 2000; // time of splash screen

    /**
     * int array which stores filter icons
     */
    public static int[] effect = {R.drawable.effect_1, R.drawable.effect_2, R.drawable.effect_3, R.drawable.effect_4, R.drawable.effect_5, R.drawable.effect_6, R.drawable.effect_7
            , R.drawable.effect_8, R.drawable.effect_9, R.drawable.effect_10, R.drawable.effect_11, R.drawable.effect_12, R.drawable.effect_13, R.drawable.effect_14, R.drawable.effect_15
            , R.drawable.effect_16, R.drawable.effect_17, R.drawable.effect_18, R.drawable.effect_19, R.drawable.effect_20, R.drawable.effect_21, R.drawable.effect_22, R.drawable.effect_23
            , R.drawable.effect_24, R.drawable.effect_25, R.drawable.effect_26, R.drawable.effect_27, R.drawable.effect_28, R.drawable.effect_29, R.drawable.effect_30, R.drawable.effect_31
            , R.drawable.effect_32, R.drawable.effect_33, R.drawable.effect_34, R.drawable.effect_35, R.drawable.effect_36, R.drawable.effect_37, R.drawable.effect_38, R.drawable.effect_39
            , R.drawable.effect_40, R.drawable.effect_41, R.drawable.effect_42, R.drawable.effect_43, R.drawable.effect_44, R.drawable.effect_45, R.drawable.effect_46, R.drawable.effect_47
            , R.drawable.effect_48, R.drawable.effect_49, R.drawable.effect_50, R.drawable.effect_51, R.drawable.effect_52, R.drawable.effect_53, R.drawable.effect_54, R.drawable.effect_55
            , R.drawable.effect_56, R.drawable.effect_57, R.drawable.effect_58, R.drawable.effect_59, R.drawable.effect_60, R.drawable.effect_61, R.drawable.effect_62, R.drawable.effect_63
            , R.drawable.effect_64, R.drawable.effect_65, R.drawable.effect_66, R.drawable.effect_67, R.drawable.effect_68, R.drawable.effect_69, R.drawable.effect_70, R.drawable.effect_71
            , R.drawable.effect_72, R.drawable.effect_73, R.drawable.effect_74, R.drawable.effect_75, R.drawable.effect_76, R.drawable.effect_77, R.drawable.effect_78, R.drawable.effect_79
            , R.drawable.effect_80, R.drawable.effect_81, R.drawable.effect_82, R.drawable.effect_83, R.drawable.effect_84, R.drawable.effect_85, R.drawable.effect_86, R.drawable.effect_87
            , R.drawable.effect_88,};

}
