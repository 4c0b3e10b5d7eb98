/*
 * Shows the finished jersey image and lets the user save it to storage or share it, with
 * interstitial ads shown in between. Save and share clicks record analytics, set flag to 1 or 2,
 * and go through showInterstitial. The chosen action then runs at once (ads removed, or no ad
 * ready) or from the shared interstitial's onAdClosed callback, which onResume points at this
 * activity. savelayout captures MainActivity_new.rl_main into a file and records imagePath, and
 * sharelayout saves first and then sends that file through a chooser. The preview bitmap and
 * layout come from static fields of MainActivity_new, so that screen must have set them first.
 */
package com.raldera.offshore.cricket.jersey.editor.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.general.MyApplication;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.interfaces.NetworkRequestCheckListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareImageActivity extends AppCompatActivity {

    /**
     * Last frame captured from MainActivity_new.rl_main; it keeps its previous value when rl_main
     * is null.
     */
    Bitmap bitmap = null;
    ImageView Backround_Imageview, iv_share, iv_save, iv_back;
    SharedPreferenceManager sharedPreferenceManager;
    GlobalFunction globalFunction;
    /**
     * Absolute path of the most recent file written by savelayout; sharelayout reads it right
     * after saving.
     */
    String imagePath;
    AdRequest adRequest;
    AdView adView;
    LinearLayout ll_add;
    /**
     * Pending action for after the interstitial: 1 saves, 2 shares, and the initial 0 runs
     * nothing.
     */
    int flag;
    /**
     * Per-activity ad built in onCreate when ads are enabled; the click path shows
     * MyApplication.interstitial instead.
     */
    InterstitialAd interstitial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme1);
        setContentView(R.layout.share_image_activity);
        Backround_Imageview = findViewById(R.id.backgroung_image_view);
        setStatusBarGradiant(ShareImageActivity.this);
        // The preview is the static bitmap left by MainActivity_new; CENTER_CROP fills the view
        // and trims whichever sides overflow.
        Backround_Imageview.setImageBitmap(MainActivity_new.finalbitmap);
        Backround_Imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

        sharedPreferenceManager = new SharedPreferenceManager(ShareImageActivity.this);
        iv_back = findViewById(R.id.iv_back);
        iv_share = findViewById(R.id.iv_share);
        iv_save = findViewById(R.id.iv_save);
        ll_add = findViewById(R.id.ll_add);
        adView = findViewById(R.id.adView);
        globalFunction = new GlobalFunction(ShareImageActivity.this);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });


        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalFunction.setAnalyticsData("OnClick", "share");
                // The action is recorded before the ad is shown because the ad's close callback
                // reads flag to decide what to run.
                flag = 2;
                showInterstitial();
            }
        });

        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalFunction.setAnalyticsData("OnClick", "save");
                flag = 1;
                showInterstitial();
            }
        });

        if (!sharedPreferenceManager.get_Remove_Ad()) {
            interstitial = new InterstitialAd(ShareImageActivity.this);
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad));
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reloading right after close lets a fresh ad be ready for the next tap, then
                    // the pending action runs.
                    interstitial.loadAd(new AdRequest.Builder().build());
                    if (flag == 1) {
                        savelayout();
                    }
                    if (flag == 2) {
                        sharelayout();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    globalFunction.setAnalyticsData("interstitial", "ad loaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed load requests again immediately.
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            });
        }
        loadbannerAd();
    }

    /**
     * From API 21 on, the window draws behind a transparent status bar so the gradient background
     * shows there, with a black navigation bar; older versions keep the theme's bars.
     */
    public static void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient);
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after finishing so the closing screen slides down while the one
        // below stays still.
        finish();
        overridePendingTransition(R.anim.slide_nochange, R.anim.slide_down);
    }


    /**
     * Decides when the save or share runs. With ads removed it runs at once. Otherwise a loaded
     * shared ad is shown and the action waits for its onAdClosed; if none is loaded, a load starts
     * once the network check answers, and the action runs at once without an ad.
     */
    private void showInterstitial() {
        if (sharedPreferenceManager.get_Remove_Ad()) {
            if (flag == 1) {
                savelayout();
            }
            if (flag == 2) {
                sharelayout();
            }
        } else {
            if (MyApplication.interstitial != null && MyApplication.interstitial.isLoaded()) {
                MyApplication.interstitial.show();
            } else {
                // No new request is started while one is already in flight.
                if (!MyApplication.interstitial.isLoading()) {
                    ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                        @Override
                        public void onResponseObtained() {
                            MyApplication.interstitial.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public void onNoResponse() {

                        }
                    });
                }

                if (flag == 1) {
                    savelayout();
                }
                if (flag == 2) {
                    sharelayout();
                }
            }
        }
    }

    /**
     * Hides the banner container when ads are removed; otherwise the container appears only once a
     * banner loads, and each failure hides it and requests the same AdRequest again.
     */
    private void loadbannerAd() {
        if (sharedPreferenceManager.get_Remove_Ad()) {
            ll_add.setVisibility(View.GONE);
        } else {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ll_add.setVisibility(View.VISIBLE);
                    globalFunction.setAnalyticsData("banner", "ad loaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    ll_add.setVisibility(View.GONE);
                    adView.loadAd(adRequest);
                }
            });
        }
    }

    /**
     * Saves a fresh file first so imagePath names the current image, then offers it to other apps
     * via ACTION_SEND; when the save fails there is nothing to offer. From API 23 the file is
     * wrapped by the FileProvider registered under the package name plus ".provider"; earlier
     * versions pass a plain file URI.
     */
    public void sharelayout() {
        savelayout();
        if (imagePath == null)
            return;
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("image/*");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(ShareImageActivity.this, getApplicationContext().getPackageName() + ".provider", new File(imagePath));
        } else {
            uri = Uri.fromFile(new File(imagePath));
        }
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // A failure to start the chooser is printed and otherwise ignored.
            startActivity(Intent.createChooser(share_intent, "Share Photo Via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the captured layout bitmap to a file and records its path, or null when the write
     * fails. When external media is mounted it uses a folder named by app_name_feedback at the
     * external storage root, otherwise the same folder name under internal files. The file name
     * is the time in milliseconds plus ".png", the format it is written in, for example
     * 1767225600000.png, so an earlier picture is not overwritten.
     */
    private void savelayout() {
        if (MainActivity_new.rl_main != null) {
            // With the drawing cache on and a transparent background colour, getDrawingCache
            // returns the layout as it is currently drawn.
            MainActivity_new.rl_main.setDrawingCacheEnabled(true);
            MainActivity_new.rl_main.setDrawingCacheBackgroundColor(getResources().getColor(android.R.color.transparent));
            bitmap = MainActivity_new.rl_main.getDrawingCache();
        }
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File directory;
            String storageRoot = Environment.getExternalStorageDirectory().toString();
            directory = new File(storageRoot + "/" + getResources().getString(R.string.app_name_feedback));
            if (!directory.exists()) {
                // mkdirs also creates any missing parent folders.
                directory.mkdirs();
            }
            String fileName = System.currentTimeMillis() + ".png";

            File file = new File(directory, fileName);

            imagePath = file.getAbsolutePath();
            System.err.print("Path of saved image." + imagePath);


            try {
                FileOutputStream fos;

                fos = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    // compress answers false when the file cannot take the data, e.g. on a full
                    // disk.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
                        throw new IOException();
                    fos.flush();
                } finally {
                    fos.close();
                }

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.photosavedtogallery), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Nothing was saved: imagePath is cleared so sharelayout sends nothing, and the
                // file is not scanned.
                imagePath = null;
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.need_write_external_permission), Toast.LENGTH_SHORT).show();
                return;
            }

            // Scanning the new path lets the media store and gallery apps list the file; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } else {
            File directory;
            // Used when external storage is not mounted: same naming, writing and scanning steps
            // under the app's internal files folder.
            directory = new File(getFilesDir() + "/" + getResources().getString(R.string.app_name_feedback));
            if (!directory.exists()) {
                directory.mkdirs();
            }
            String fileName = System.currentTimeMillis() + ".png";

            File file = new File(directory, fileName);

            imagePath = file.getAbsolutePath();
            System.err.print("Path of saved image." + imagePath);

            try {
                FileOutputStream fos;

                fos = new FileOutputStream(file);
                try {
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
                        throw new IOException();
                    fos.flush();
                } finally {
                    fos.close();
                }

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.photosavedtogallery), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                imagePath = null;
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.need_write_external_permission), Toast.LENGTH_SHORT).show();
                return;
            }

            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
    }

    /**
     * Each resume starts loading the shared MyApplication.interstitial when it is neither loaded
     * nor loading and the network answers. It then replaces that ad's listener so closing it runs
     * this screen's save or share according to flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!sharedPreferenceManager.get_Remove_Ad()) {
            if (MyApplication.interstitial != null && !MyApplication.interstitial.isLoaded() && !MyApplication.interstitial.isLoading()) {
                ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                    @Override
                    public void onResponseObtained() {
                        MyApplication.interstitial.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onNoResponse() {

                    }
                });
            }

            if (!sharedPreferenceManager.get_Remove_Ad()) {
                MyApplication.interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // The ad is reloaded for the next tap before the pending action runs.
                        MyApplication.interstitial.loadAd(new AdRequest.Builder().build());
                        if (flag == 1) {
                            savelayout();
                        }
                        if (flag == 2) {
                            sharelayout();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        globalFunction.setAnalyticsData("interstitial", "ad loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // A retry happens only after a network check and only when no load is in
                        // progress.
                        if (MyApplication.interstitial != null && !MyApplication.interstitial.isLoading()) {
                            ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                                @Override
                                public void onResponseObtained() {
                                    MyApplication.interstitial.loadAd(new AdRequest.Builder().build());
                                }

                                @Override
                                public void onNoResponse() {

                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * The shared interstitial outlives this screen, so the listener onResume gave it, which saves
     * and shares from here, is let go.
     */
    @Override
    protected void onDestroy() {
        if (MyApplication.interstitial != null)
            MyApplication.interstitial.setAdListener(null);
        super.onDestroy();
    }
}
