/*
 * Shows the frame images listed in the local frames database as a grid. When one is tapped, it
 * scales that frame's file to the screen width, hands it to MainActivity_new.loadSticker and
 * closes. onCreate fills frame_arraylist in one cursor pass, and setdata later walks a fresh
 * cursor, matching rows by id against the entry at the static Current_Image_No. A tap may first
 * show the app-wide interstitial held in MyApplication. The field flag records which action (1
 * applies the frame, 2 opens About_Us) runs afterwards: through the listener onResume installs, or
 * at once when no ad is shown or ads are removed. The database is opened in onCreate and closed in
 * onStop, and the first visible grid position is saved so the next visit scrolls back to it.
 */
package com.raldera.offshore.cricket.jersey.editor.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.change_language.ChangeLanguage;
import com.raldera.offshore.cricket.jersey.editor.adapters.RecyclerFrame_Adapter;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Frame_Arraylist;
import com.raldera.offshore.cricket.jersey.general.About_Us;
import com.raldera.offshore.cricket.jersey.general.MyApplication;
import com.raldera.offshore.cricket.jersey.utility.ConnectionDetector;
import com.raldera.offshore.cricket.jersey.utility.FramesDbHelper;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;
import com.raldera.offshore.cricket.jersey.utility.RecyclerItemClickListener;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.interfaces.NetworkRequestCheckListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class Activity_Frames extends AppCompatActivity {

    RecyclerView recyclerview_frames;
    FramesDbHelper framesDbHelper;
    RecyclerFrame_Adapter frames_adapter;
    ConnectionDetector connectionDetector;
    SharedPreferenceManager sharedPreferenceManager;
    public boolean isclose = false;
    String status = "", msg = "";
    String photo_url = "";
    String category_name = "";
    ArrayList<Frame_Arraylist> frame_arraylist = new ArrayList<Frame_Arraylist>();
    GlobalFunction globalFunction;
    HttpURLConnection con;
    int responseCode;
    File Blazer_Directory;
    ProgressBar progress_image_download;
    int imagecount = 0;
    int percentage = 0;
    TextView tv_image_downloaded, tv_images_total;
    /**
     * Index into frame_arraylist of the tapped frame. It is set before any ad is shown, so
     * setdata, which may run later from onAdClosed, still reads the same choice.
     */
    public static int Current_Image_No = 0;
    LayoutInflater inflater;
    /**
     * Pending action for after an interstitial: 1 applies the frame at Current_Image_No, 2 opens
     * About_Us, and any other value does nothing. It is not reset after the action runs.
     */
    int flag = 0;
    ImageView iv_back;
    AlertDialog alertDialog;
    /**
     * Grid position restored when the screen opens; it stays 0 when nothing was saved.
     */
    int lastscroll = 0;
    GridLayoutManager gridLayoutManager;
    PopupWindow popupwindow;
    ImageView iv_menu;
    InterstitialAd interstitial;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.AppTheme1);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frames);
        setStatusBarGradiant(Activity_Frames.this);

        iv_back = findViewById(R.id.iv_back);
        iv_menu = findViewById(R.id.iv_menu);

        globalFunction = new GlobalFunction(Activity_Frames.this);
        connectionDetector = new ConnectionDetector(Activity_Frames.this);
        inflater = LayoutInflater.from(Activity_Frames.this);
        sharedPreferenceManager = new SharedPreferenceManager(this);
        recyclerview_frames = findViewById(R.id.recyclerview_frames);
        framesDbHelper = new FramesDbHelper(Activity_Frames.this);
        // Must be open before getFramedata is queried, both below and in setdata; onStop closes it
        // again.
        framesDbHelper.openDataBase();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float screenWidthPx = displayMetrics.widthPixels;

        // The adapter is given the same list object that is filled below, so one
        // notifyDataSetChanged after the fill is enough to show the rows.
        frames_adapter = new RecyclerFrame_Adapter(Activity_Frames.this, frame_arraylist, "framesactivity");
        float dp_to_divide = 100;
        // The screen width is in pixels. The span count is the number of
        // 100dp columns that fit after a 6dp margin. Example: 1080px wide at density 3.0 gives
        // (1080 - 18) / 300 = 3.54, which truncates to 3. On a very narrow screen this can be 0.
        int spanCount = (int) ((screenWidthPx - dpToPx(6)) / (getResources().getDisplayMetrics().density * dp_to_divide));

        // Screens larger than 5 inches get the width-derived span count; all others use a fixed
        // three columns.
        if (globalFunction.getScreeninches() > 5.0) {
            gridLayoutManager = new GridLayoutManager(Activity_Frames.this, spanCount);
        } else {
            gridLayoutManager = new GridLayoutManager(Activity_Frames.this, 3);
        }

        recyclerview_frames.setLayoutManager(gridLayoutManager);
        recyclerview_frames.setAdapter(frames_adapter);

        // Columns are read by index: 1 is the unique id, 4 the image file name, 6 the category. A
        // null cursor leaves the list empty and the grid blank.
        Cursor cursor = framesDbHelper.getFramedata();
        if (cursor != null) {
            // The list is cleared so it mirrors the cursor exactly. Its order is what the tapped
            // position, and so Current_Image_No, refers to.
            frame_arraylist.clear();
            if (cursor.moveToFirst()) {
                do {
                    String frame_unique_id = cursor.getString(1);
                    String frame_image = cursor.getString(4);
                    String frame_category = cursor.getString(6);
                    String mediastoragepath = globalFunction.getFrameDirectorypath() + File.separator;

                    // Only the id, image file name, frame directory and category are kept.
                    frame_arraylist.add(new Frame_Arraylist(frame_unique_id, frame_image, mediastoragepath, frame_category));

                }
                while (cursor.moveToNext());
            }
            cursor.close();
            frames_adapter.notifyDataSetChanged();
        }


        // The saved position is kept as a string. An empty string means none was saved, and
        // lastscroll stays 0.
        if (!sharedPreferenceManager.getlastscroll().equals("")) {
            lastscroll = Integer.parseInt(sharedPreferenceManager.getlastscroll());
        }

        // Jumps straight to the saved position, then asks for a smooth scroll to that same
        // position.
        recyclerview_frames.getLayoutManager().scrollToPosition(lastscroll);
        recyclerview_frames.smoothScrollToPosition(lastscroll);

        recyclerview_frames.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerview_frames, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Logs which frame file was tapped before the ad or the frame is handled.
                globalFunction.setAnalyticsData("Onitemclick", "frame->" + frame_arraylist.get(position).getPhoto());

                // Roughly one tap in four goes through the interstitial first
                int min = 1;
                int max = 4;
                int randnum = (int) ((Math.random() * max) + min);
                if (randnum == 1) {
                    flag = 1;
                    // Set before the ad so the choice survives until onAdClosed calls setdata.
                    Current_Image_No = position;
                    showInterstitial();

                } else {
                    Current_Image_No = position;
                    setdata();
                }
                // The first visible position is what gets restored on the next visit.
                int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                sharedPreferenceManager.setlastscroll(String.valueOf(firstVisiblePosition));
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // A new popup view and its click handlers are built on every menu tap.
                final View popupView = layoutInflater.inflate(R.layout.popup_layout, null);

                TextView tv_about_us = popupView.findViewById(R.id.tv_about_us);
                tv_about_us.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupwindow.dismiss();
                        // About_Us is opened after the interstitial, the same way flag 1 applies a
                        // frame.
                        flag = 2;
                        showInterstitial();

                    }
                });

                TextView tv_language = popupView.findViewById(R.id.tv_change_language);
                tv_language.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupwindow.dismiss();
                        Intent in = new Intent(Activity_Frames.this, ChangeLanguage.class);
                        // CLEAR_TOP reuses an existing ChangeLanguage in the task, closing the
                        // activities above it, instead of stacking a new copy.
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_nochange);

                    }
                });
                // A new PopupWindow replaces the reference on each tap. Focusable plus
                // outside-touchable lets a tap outside or Back dismiss it. The transparent
                // background drawable shows only the inflated layout while keeping outside-touch
                // dismissal.
                popupwindow = new PopupWindow(Activity_Frames.this);
                popupwindow.setContentView(popupView);
                // 230dp wide; at density 3.0 that is 690px.
                popupwindow.setWidth(dpToPx(230));
                popupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupwindow.setFocusable(true);
                popupwindow.setOutsideTouchable(true);
                popupwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                float yOffset = dpToPx(72);

                // Anchors the popup 72dp below the top-right corner of the window.
                popupwindow.showAtLocation(popupView, Gravity.TOP | Gravity.RIGHT, 0, (int) yOffset);

            }
        });
    }

    /**
     * Finds the cursor row whose id matches the tapped list item. That frame's file is scaled so
     * its width equals the screen width and its height keeps the aspect ratio. Example: 500x1000
     * on a 1080px screen gives 1080x2160. The activity finishes even if no row matched or the file
     * is missing or cannot be decoded.
     */
    private void setdata() {
        // A fresh query. Rows are matched by id rather than by position, so an order change
        // between the two queries would not pick the wrong frame.
        Cursor cursor = framesDbHelper.getFramedata();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String frame_unique_id = cursor.getString(1);
                    String frame_image = cursor.getString(4);
                    String frame_path = globalFunction.getFrameDirectorypath() + File.separator + frame_image;

                    // Only the row whose id equals the tapped entry's id is loaded. The size check
                    // keeps get from running on an empty list.
                    if (frame_arraylist.size() > 0 && frame_arraylist.get(Current_Image_No).getId().equals(frame_unique_id)) {

                        File myFile = new File(frame_path);
                        if (myFile.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(myFile.getAbsolutePath());
                            // In a do-while, continue jumps to the moveToNext test, so an
                            // undecodable file just moves the loop on to the next row.
                            if (bitmap == null)
                                continue;

                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            // The screen width in pixels becomes the target width.
                            float screenWidthPx = displayMetrics.widthPixels;

                            // Width over height as a float, so the integer division does not
                            // truncate the ratio.
                            final float aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
                            final int finalWidth = (int) screenWidthPx;
                            final int finalHeight = Math.round(screenWidthPx / aspectRatio);

                            // With filter false the scaling does no bilinear filtering.
                            Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false);

                            if (mBitmap != null) {
                                Drawable bg_drawable = new BitmapDrawable(getResources(), mBitmap);
                                MainActivity_new.loadSticker(bg_drawable);
                            }
                        }
                    }
                }
                while (cursor.moveToNext());
            }
            // Closing and finishing happen for every non-null cursor, whether or not a frame was
            // handed over. With a null cursor the screen stays open.
            cursor.close();
            finish();
            overridePendingTransition(R.anim.slide_nochange, R.anim.slide_down);
        }
    }

    /**
     * Runs the action in flag, either directly or after an ad. With ads removed it runs at once.
     * Otherwise a loaded ad is shown, and the action is left to the onAdClosed listener from
     * onResume. If no ad is ready, a load is requested once the network answers, and the action
     * runs at once without waiting for it.
     */
    private void showInterstitial() {
        if (sharedPreferenceManager.get_Remove_Ad()) {
            if (flag == 1) {
                setdata();
            } else if (flag == 2) {
                startActivity(new Intent(Activity_Frames.this, About_Us.class));
                overridePendingTransition(R.anim.slide_up, R.anim.slide_nochange);

            }
        } else {
            if (MyApplication.interstitial != null && MyApplication.interstitial.isLoaded()) {
                MyApplication.interstitial.show();
            } else {
                // No second request is made while one is in flight. ConnectionBuddy confirms the
                // network before loadAd is called.
                if (!MyApplication.interstitial.isLoading()) {
                    ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                        @Override
                        public void onResponseObtained() {
                            AdRequest.Builder request = new AdRequest.Builder();
                            AdRequest adRequest = request.build();
                            MyApplication.interstitial.loadAd(adRequest);
                        }

                        @Override
                        public void onNoResponse() {

                        }
                    });
                }
                if (flag == 1) {
                    setdata();
                } else if (flag == 2) {
                    startActivity(new Intent(Activity_Frames.this, About_Us.class));
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_nochange);

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to this screen requests an interstitial when none is loaded or loading, so
        // one may be ready for the next tap.
        if (!sharedPreferenceManager.get_Remove_Ad()) {
            if (MyApplication.interstitial == null) {

            } else {
                if (!MyApplication.interstitial.isLoaded()) {
                    if (!MyApplication.interstitial.isLoading()) {
                        ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                            @Override
                            public void onResponseObtained() {
                                AdRequest.Builder request = new AdRequest.Builder();
                                AdRequest adRequest = request.build();
                                MyApplication.interstitial.loadAd(adRequest);
                            }

                            @Override
                            public void onNoResponse() {

                            }
                        });
                    }
                }
            }


        }

        if (!sharedPreferenceManager.get_Remove_Ad()) {
            // Attached on every resume so that, while this screen is visible, the shared
            // interstitial's close runs this screen's pending flag action.
            MyApplication.interstitial.setAdListener(new AdListener() {
                @Override

                public void onAdClosed() {
                    super.onAdClosed();
                    if (flag == 1) {
                        setdata();
                    } else if (flag == 2) {
                        Intent in = new Intent(Activity_Frames.this, About_Us.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_nochange);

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

                    if (MyApplication.interstitial != null) {
                        if (!MyApplication.interstitial.isLoading()) {
                            ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                                @Override
                                public void onResponseObtained() {
                                    AdRequest.Builder request = new AdRequest.Builder();
                                    AdRequest adRequest = request.build();
                                    MyApplication.interstitial.loadAd(adRequest);
                                }

                                @Override
                                public void onNoResponse() {

                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * From Lollipop on, the window draws its own system bar backgrounds: a transparent status bar,
     * a black navigation bar and the gradient drawable as window background, so the gradient shows
     * behind the status bar. Older releases keep their default bars.
     */
    public static void setStatusBarGradiant(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; overridePendingTransition then swaps in the slide-down exit
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_nochange, R.anim.slide_down);

    }


    /**
     * Uses the system display density and truncates: 6dp at density 2.75 gives 16.5, which returns
     * 16.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onStop() {
        // Closes the database opened in onCreate, so a later query needs it opened again.
        if (framesDbHelper != null) {
            framesDbHelper.closeDB();
        }
        super.onStop();
    }

    /**
     * The shared interstitial outlives this screen, so the listener onResume gave it, which acts
     * on this screen, is let go.
     */
    @Override
    protected void onDestroy() {
        if (MyApplication.interstitial != null)
            MyApplication.interstitial.setAdListener(null);
        super.onDestroy();
    }
}
