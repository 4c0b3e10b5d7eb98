/*
 * Loads font files from the app's assets and hands them out as Typeface objects, with one getter
 * per font. The constructor reads each font's asset path from a string resource into a static
 * field. Each getter passes its path to getTypeface, which builds the Typeface on first request
 * and keeps it in a per-instance LRU cache keyed by that path. The constructor must run before any
 * getter is used. Because the paths are static, building another instance replaces them for every
 * instance.
 */
package com.raldera.offshore.cricket.jersey.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.raldera.offshore.cricket.jersey.R;

public class TypefaceManager {

    /**
     * Source passed to createFromAsset; the resource paths are resolved inside these assets.
     */
    private final AssetManager mAssetManager;
    /**
     * Keyed by asset path, so getters whose resources name the same path share one Typeface.
     */
    private final android.support.v4.util.LruCache<String, Typeface> mCache;
    Context context;

    public TypefaceManager(final AssetManager assetManager, Context context) {
        mAssetManager = assetManager;
        this.context = context;
        // With the default sizeOf each entry counts as one, so a capacity of 25 holds all 25 fonts
        // declared below without eviction. Adding fonts beyond that means the least recently used
        // one is reloaded from assets on its next request.
        mCache = new android.support.v4.util.LruCache<String, Typeface>(25);

        // Each path comes from a string resource looked up through the Context. These writes go to
        // static fields and replace whatever an earlier instance stored.
        Aller_Display = context.getResources().getString(R.string.aller_display);
        Aller_Lt = context.getResources().getString(R.string.aller_lt);
        Aller_Regular = context.getResources().getString(R.string.aller_regular);
        Andale_Mono = context.getResources().getString(R.string.andale_mono);
        Apple_Braille = context.getResources().getString(R.string.apple_braille);
        Arial_Rounded_Bold = context.getResources().getString(R.string.arial_rounded_bold);
        Arial_Black = context.getResources().getString(R.string.arial_black);
        Arial_Narrow = context.getResources().getString(R.string.arial_narrow);
        Baskerville = context.getResources().getString(R.string.baskerville);
        BigCaslon = context.getResources().getString(R.string.bigcaslon);
        Caviar_Dreams = context.getResources().getString(R.string.caviar_dreams);
        Chalkboard = context.getResources().getString(R.string.chalkboard);
        Futura_Medium = context.getResources().getString(R.string.futura_medium);
        GillSans = context.getResources().getString(R.string.gillSans);
        Keyboard = context.getResources().getString(R.string.keyboard);
        Ostrich_Black = context.getResources().getString(R.string.ostrich_black);
        Ostrich_Light = context.getResources().getString(R.string.ostrich_light);
        Ostrich_Regular = context.getResources().getString(R.string.ostrich_regular);
        Oswald_Heavy = context.getResources().getString(R.string.oswald_heavy);
        Oswald_Light = context.getResources().getString(R.string.oswald_light);
        Oswald_Medium = context.getResources().getString(R.string.oswald_medium);
        Oswald_Regular = context.getResources().getString(R.string.oswald_regular);
        Oswald_Stencil = context.getResources().getString(R.string.oswald_stencil);
        System_San_Francisco_Display_Regular = context.getResources().getString(R.string.system_san_francisco_display_regular);
        Verdana = context.getResources().getString(R.string.verdana);


    }

    /**
     * Start empty and are filled only when a TypefaceManager is constructed. Each then holds the
     * asset path that is handed to createFromAsset.
     */
    private static String Aller_Display = "";
    private static String Aller_Lt = "";
    private static String Aller_Regular = "";
    private static String Andale_Mono = "";
    private static String Apple_Braille = "";
    private static String Arial_Rounded_Bold = "";
    private static String Arial_Black = "";
    private static String Arial_Narrow = "";
    private static String Baskerville = "";
    private static String BigCaslon = "";
    private static String Caviar_Dreams = "";
    private static String Chalkboard = "";
    private static String Futura_Medium = "";
    private static String GillSans = "";
    private static String Keyboard = "";
    private static String Ostrich_Black = "";
    private static String Ostrich_Light = "";
    private static String Ostrich_Regular = "";
    private static String Oswald_Heavy = "";
    private static String Oswald_Light = "";
    private static String Oswald_Medium = "";
    private static String Oswald_Regular = "";
    private static String Oswald_Stencil = "";
    private static String System_San_Francisco_Display_Regular = "";
    private static String Verdana = "";


    /**
     * Like every getter below, it reads its static path at call time, so it uses whatever the most
     * recently constructed instance stored.
     */
    public Typeface getAller_Display() {
        return getTypeface(Aller_Display);
    }

    public Typeface getAller_Lt() {
        return getTypeface(Aller_Lt);
    }

    public Typeface getAller_Regular() {
        return getTypeface(Aller_Regular);
    }

    public Typeface getAndale_Mono() {
        return getTypeface(Andale_Mono);
    }

    public Typeface getApple_Braille() {
        return getTypeface(Apple_Braille);
    }

    public Typeface getArial_Rounded_Bold() {
        return getTypeface(Arial_Rounded_Bold);
    }

    public Typeface getArial_Black() {
        return getTypeface(Arial_Black);
    }

    public Typeface getArial_Narrow() {
        return getTypeface(Arial_Narrow);
    }

    public Typeface getBaskerville() {
        return getTypeface(Baskerville);
    }

    public Typeface getBigCaslon() {
        return getTypeface(BigCaslon);
    }

    public Typeface getCaviar_Dreams() {
        return getTypeface(Caviar_Dreams);
    }

    public Typeface getChalkboard() {
        return getTypeface(Chalkboard);
    }

    public Typeface getFutura_Medium() {
        return getTypeface(Futura_Medium);
    }

    public Typeface getGillSans() {
        return getTypeface(GillSans);
    }

    public Typeface getKeyboard() {
        return getTypeface(Keyboard);
    }

    public Typeface getOstrich_Black() {
        return getTypeface(Ostrich_Black);
    }


    public Typeface getOstrich_Light() {
        return getTypeface(Ostrich_Light);
    }


    public Typeface getOstrich_Regular() {
        return getTypeface(Ostrich_Regular);
    }

    public Typeface getOswald_Heavy() {
        return getTypeface(Oswald_Heavy);
    }

    public Typeface getOswald_Light() {
        return getTypeface(Oswald_Light);
    }

    public Typeface getOswald_Medium() {
        return getTypeface(Oswald_Medium);
    }

    public Typeface getOswald_Regular() {
        return getTypeface(Oswald_Regular);
    }

    public Typeface getOswald_Stencil() {
        return getTypeface(Oswald_Stencil);
    }

    public Typeface getSystem_San_Francisco_Display_Regular() {
        return getTypeface(System_San_Francisco_Display_Regular);
    }

    /**
     * Last of the 25 font getters. Adding a font takes a static field, a resource lookup in the
     * constructor and a getter like this one.
     */
    public Typeface getVerdana() {
        return getTypeface(Verdana);
    }

    /**
     * Returns a cached Typeface, creating it if needed.
     */
    private Typeface getTypeface(String assetPath) {

        // A hit returns the Typeface already built and marks it most recently used, so repeated
        // getter calls skip reading the asset again.
        Typeface typeface = mCache.get(assetPath);

        if (typeface == null) {

            // Throws a RuntimeException when no asset exists at the path. In that case nothing is
            // cached, and the next call tries to load it again.
            typeface = Typeface.createFromAsset(mAssetManager, assetPath);
            // Stored under the same path the lookup used, which is what makes the next request for
            // this font a cache hit.
            mCache.put(assetPath, typeface);

        }
        return typeface;
    }

}
