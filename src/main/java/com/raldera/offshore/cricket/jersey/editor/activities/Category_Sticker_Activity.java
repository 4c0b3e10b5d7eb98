/*
 * Lets the user pick a sticker from categories stored on the device and hands the chosen image to
 * MainActivity_new. onCreate reads the categories and the first category's stickers from
 * FramesDbHelper, then fills the horizontal category strip and the sticker grid. Tapping a
 * category reloads the grid from the database. The download button runs getStickersByCategory,
 * which posts the selected category id to the server, stores each returned sticker in the
 * database, then fetches the image files with PRDownloader and marks each row by outcome. A grid
 * tap may first show the shared interstitial from MyApplication, and isfinish, set by onStart and
 * onStop, keeps dialogs from being shown or dismissed while the screen is stopped.
 */
package com.raldera.offshore.cricket.jersey.editor.activities;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.editor.adapters.Category_Sticker_Adapter;
import com.raldera.offshore.cricket.jersey.editor.adapters.Sticker_Adapter;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Category_Sticker_Arraylist;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Sticker_Arraylist;
import com.raldera.offshore.cricket.jersey.general.MyApplication;
import com.raldera.offshore.cricket.jersey.utility.ConnectionDetector;
import com.raldera.offshore.cricket.jersey.utility.FramesDbHelper;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;
import com.raldera.offshore.cricket.jersey.utility.RecyclerItemClickListener;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.interfaces.NetworkRequestCheckListener;

import java.io.File;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category_Sticker_Activity extends AppCompatActivity {
    GlobalFunction globalFunction;
    SharedPreferenceManager sharedPreferenceManager;
    ConnectionDetector connectionDetector;
    RecyclerView rv_categories;
    public GridView gridView_list;
    ArrayList<Category_Sticker_Arraylist> category_sticker_arraylist = new ArrayList<>(); //recyle view array list
    /**
     * Stickers shown in the grid, in cursor order. A grid position indexes into this list, so
     * f_position and set_ad_intent depend on it not changing between a tap and delivery; the
     * download task swaps in a fresh list object.
     */
    ArrayList<Sticker_Arraylist> sticker_arraylist = new ArrayList<>();
    Category_Sticker_Adapter category_sticker_adapter;
    FramesDbHelper framesDbHelper;
    LayoutInflater inflater;
    /**
     * Kept as a field so the finally block in the download task can disconnect whatever connection
     * that run opened.
     */
    HttpURLConnection con;
    /**
     * Static, so the values carry over between instances of this screen. onCreate overwrites them
     * with the first category row, and the download button sends whatever is set here; "0" remains
     * only if no category row has ever been read.
     */
    public static String selected_category_id = "0", selected_category_name;
    /**
     * imagecount counts finished downloads, successes and failures alike, and percentage is
     * derived from it against the list size.
     */
    int percentage, imagecount = 0;
    /**
     * Filled by doInBackground from the server response and read in onPostExecute, which AsyncTask
     * runs only after the background step has returned.
     */
    String status = "", msg = "", photo_url = "", last_synced = "";
    public TextView tv_sticker_name;
    public ImageView iv_sticker;
    public LinearLayout ll_sticker_download;
    /**
     * responseCode is the HTTP status of the latest download run; f_position is the grid position
     * of the last tapped sticker, read later by set_ad_intent.
     */
    int responseCode, f_position = 0;
    TextView tv_image_downloaded, tv_images_total, tv_appname, tv_download_all;
    ProgressBar progress_image_download;
    /**
     * True between onStop and the next onStart; every dialog show or dismiss guarded by it is
     * skipped while the screen is stopped.
     */
    boolean isfinish;
    ImageView iv_back;
    /**
     * The download progress dialog, created only after a successful server answer, so it stays
     * null until the first such answer.
     */
    AlertDialog alertDialog;

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the flag set by onStop so dialogs may be shown again once the screen is visible.
        isfinish = false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, which is when Android applies
        // it to the inflated views.
        setTheme(R.style.AppTheme1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_sticker_activity);
        setStatusBarGradiant(Category_Sticker_Activity.this);

        // Fits as many 100 dp cells across the screen as whole cells allow, rounding down: at
        // density 2.0 a cell is 200 px, so a 1080 px wide screen gets 5 columns.
        final float scale = getResources().getDisplayMetrics().density;
        int cubeSizeDp = 100;
        float cubeSizePx = cubeSizeDp * scale;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int gridcolumns = (int) (screenWidth / cubeSizePx);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.gridView_list = findViewById(R.id.gridView_list);
        this.tv_download_all = findViewById(R.id.tv_download_all);
        this.tv_appname = findViewById(R.id.tv_appname);
        this.iv_sticker = findViewById(R.id.iv_sticker);
        this.tv_sticker_name = findViewById(R.id.tv_sticker_name);
        this.ll_sticker_download = findViewById(R.id.ll_sticker_download);
        gridView_list.setNumColumns(gridcolumns);

        inflater = LayoutInflater.from(this);
        sharedPreferenceManager = new SharedPreferenceManager(this);

        // The download prompt starts visible; the sticker query below hides it when the category
        // has rows.
        ll_sticker_download.setVisibility(View.VISIBLE);
        // The database stays open until onStop closes it, and every query in this class goes
        // through this one helper.
        framesDbHelper = new FramesDbHelper(this);
        framesDbHelper.openDataBase();

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Fetches whichever category is currently in selected_category_id and
        // selected_category_name. connectionDetector is only assigned further down in onCreate,
        // but that happens before any tap can reach this listener.
        tv_download_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionDetector.isConnectingToInternet()) {
                    new getStickersByCategory(selected_category_id, selected_category_name).execute();
                } else
                    globalFunction.showToast(getResources().getString(R.string.internet_not_available));
            }
        });

        connectionDetector = new ConnectionDetector(this);
        rv_categories = findViewById(R.id.rv_categories);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_categories.setLayoutManager(linearLayoutManager);
        category_sticker_arraylist.clear();
        globalFunction = new GlobalFunction(this);

        // Column 0 is the row's _id, so the reads start at column 1. These index positions must
        // match the layout of the sticker category table.
        Cursor cursoresult = framesDbHelper.getStickercategory();
        // Only the first row starts selected: it sets the static selection, the header texts and
        // image, and gets view_vis "yes", while every later row gets "no". With an empty table the
        // selection keeps its earlier value.
        if (cursoresult != null) {
            category_sticker_arraylist.clear();
            if (cursoresult.moveToFirst()) {
                do {
                    String category_id = cursoresult.getString(1);
                    String category_photo = cursoresult.getString(3);
                    String category_name = cursoresult.getString(5);
                    // Category images sit directly in the category directory, while stickers sit
                    // in a subfolder named after their category, as the sticker paths below show.
                    String photo_dir_path = globalFunction.getCategoryDirectorypath() + File.separator;

                    if (cursoresult.isFirst()) {
                        selected_category_id = category_id;
                        selected_category_name = category_name;
                        tv_sticker_name.setText(selected_category_name);
                        tv_appname.setText(selected_category_name);
                        Glide.with(Category_Sticker_Activity.this)
                                .load(photo_dir_path + category_photo)
                                .apply(new RequestOptions())
                                .into(iv_sticker);

                        category_sticker_arraylist.add(new Category_Sticker_Arraylist(category_id, category_name, category_photo, "yes", photo_dir_path));
                    } else
                        category_sticker_arraylist.add(new Category_Sticker_Arraylist(category_id, category_name, category_photo, "no", photo_dir_path));
                } while (cursoresult.moveToNext());
            }
            cursoresult.close();
        }

        // Loads the grid for the category just selected. Any exception is dropped, leaving the
        // prompt and grid in whatever state they had reached.
        try {
            Cursor cursor = framesDbHelper.getStickersbycategory(selected_category_id);
            sticker_arraylist.clear();
            if (cursor != null) {
                sticker_arraylist.clear();
                // An empty category shows the download prompt in place of the grid.
                if (cursor.getCount() > 0) {
                    ll_sticker_download.setVisibility(View.GONE);
                    gridView_list.setVisibility(View.VISIBLE);
                } else {
                    ll_sticker_download.setVisibility(View.VISIBLE);
                    gridView_list.setVisibility(View.GONE);
                }

                // Sticker rows: column 1 is the sticker id, 2 its category id, 4 the file name and
                // 6 the category name, which also names the folder holding the file.
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(1);
                        String cat_id = cursor.getString(2);
                        String photo = cursor.getString(4);
                        String cat_name = cursor.getString(6);
                        String photo_dir_path = globalFunction.getCategoryDirectorypath() + File.separator + cat_name + File.separator;
                        sticker_arraylist.add(new Sticker_Arraylist(id, cat_id, photo, photo_dir_path, cat_name));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // The adapter is built over the same list object, so later clears and refills of
                // sticker_arraylist show through it until another adapter is set.
                Sticker_Adapter sticker_adapter = new Sticker_Adapter(Category_Sticker_Activity.this, sticker_arraylist);
                gridView_list.setAdapter(sticker_adapter);
                sticker_adapter.notifyDataSetChanged();
            } else {
                ll_sticker_download.setVisibility(View.VISIBLE);
                gridView_list.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // The strip is bound after the first row's view_vis flag is set, so the selection mark
        // shows on the first draw.
        category_sticker_adapter = new Category_Sticker_Adapter(this, category_sticker_arraylist);
        rv_categories.setAdapter(category_sticker_adapter);
        category_sticker_adapter.notifyDataSetChanged();




        // Delivers the tapped sticker. With ads on, about one tap in four goes through
        // showInterstitial, and the rest load the sticker here directly and finish; with ads
        // removed it goes straight to set_ad_intent.
        gridView_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                globalFunction.setAnalyticsData("Onitemclick", "sticker->" + sticker_arraylist.get(position).getPhoto());
                // Saved for set_ad_intent, which may run later from the interstitial's onAdClosed
                // rather than during this tap.
                f_position = position;
                if (!sharedPreferenceManager.get_Remove_Ad()) {
                    // Math.random() is in [0, 1), so this gives an int from 1 to 4: 0.2 becomes
                    // 1.8 and then 1, the only value that takes the ad path.
                    int randomNumber = (int) (Math.random() * 4 + 1);
                    if (randomNumber == 1) {
                        showInterstitial();
                    }
                    else {
                        // Does the same lookup as set_ad_intent: it scans every stored sticker for
                        // the tapped id. Each matching row is decoded and passed on, so a
                        // duplicated id would load more than once, and with no match the screen
                        // still finishes with nothing loaded.
                        Cursor cursor = framesDbHelper.getAllStickers();
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    String id = cursor.getString(1);
                                    String photo = cursor.getString(4);
                                    String categoryname = cursor.getString(6);
                                    if (sticker_arraylist.get(position).getId().equals(id)) {
                                        String photo_dir_path = globalFunction.getCategoryDirectorypath() + File.separator + categoryname + File.separator;
                                        File imgFile = new File(photo_dir_path + photo);
                                        String photo_path = imgFile.getAbsolutePath();
                                        // BitmapFactory.decodeFile returns null when the file is
                                        // missing or cannot be decoded; the drawable is built and
                                        // passed on either way.
                                        Bitmap bitmap = BitmapFactory.decodeFile(photo_path);
                                        Drawable sticker = new BitmapDrawable(getResources(), bitmap);
                                        MainActivity_new.loadSticker(sticker);
                                    }
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                        finish();
                    }
                } else {
                    // With ads removed the sticker is delivered at once.
                    set_ad_intent();
                }
                // Each branch finishes once the sticker is delivered; while an interstitial is
                // shown, that is set_ad_intent from its onAdClosed.
            }
        });


        // Switches the grid to the tapped category by reading stickers from the database only;
        // nothing is downloaded here.
        rv_categories.addOnItemTouchListener(new RecyclerItemClickListener(Category_Sticker_Activity.this, rv_categories, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Past the third item the strip scrolls two items beyond the tap, so tapping item
                // 5 scrolls toward item 7 and brings the following categories into view.
                if (position > 2) {
                    rv_categories.smoothScrollToPosition(position + 2);
                }

                // Every flag is reset before the tapped one is set, so the adapter sees a single
                // "yes" item to mark.
                for (int i = 0; i < category_sticker_arraylist.size(); i++) {
                    category_sticker_arraylist.get(i).setView_vis("no");
                }

                category_sticker_arraylist.get(position).setView_vis("yes");

                category_sticker_adapter.notifyDataSetChanged();
                selected_category_name = category_sticker_arraylist.get(position).getCategory_name();
                selected_category_id = category_sticker_arraylist.get(position).getId();
                tv_appname.setText(selected_category_name);
                tv_sticker_name.setText(selected_category_name);
                Glide.with(Category_Sticker_Activity.this)
                        .load(category_sticker_arraylist.get(position).getPhoto_url() + category_sticker_arraylist.get(position).getPhoto())
                        .apply(new RequestOptions())
                        .into(iv_sticker);

                String photo_dir_path = globalFunction.getCategoryDirectorypath() + File.separator + selected_category_name + File.separator;

                // Uses the same column layout and visibility rule as the load in onCreate, but
                // here the load is not wrapped in a try block.
                final Cursor cursor = framesDbHelper.getStickersbycategory(selected_category_id);
                // The list is cleared before the null check, so a null cursor leaves an empty list
                // behind the grid's current adapter while the download prompt shows.
                sticker_arraylist.clear();
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        ll_sticker_download.setVisibility(View.GONE);
                        gridView_list.setVisibility(View.VISIBLE);
                    } else {
                        ll_sticker_download.setVisibility(View.VISIBLE);
                        gridView_list.setVisibility(View.GONE);
                    }

                    if (cursor.moveToFirst()) {
                        do {
                            String id = cursor.getString(1);
                            String cat_id = cursor.getString(2);
                            String photo = cursor.getString(4);
                            String cat_name = cursor.getString(6);
                            String sticker_dir_path = globalFunction.getCategoryDirectorypath() + File.separator + cat_name + File.separator;
                            sticker_arraylist.add(new Sticker_Arraylist(id, cat_id, photo, sticker_dir_path, cat_name));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    Sticker_Adapter s_adapter = new Sticker_Adapter(Category_Sticker_Activity.this, sticker_arraylist);
                    gridView_list.setAdapter(s_adapter);
                    s_adapter.notifyDataSetChanged();
                } else {
                    ll_sticker_download.setVisibility(View.VISIBLE);
                    gridView_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    /**
     * Acts only on Android 5.0 (API 21) and later, where setStatusBarColor exists.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window colour the system bars, and the
     * transparent status bar lets the gradient window background show behind it.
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
    protected void onStop() {
        // isfinish is set before anything else so that task and download callbacks arriving after
        // this skip their dialog work; the database opened in onCreate is closed here.
        isfinish = true;
        if (framesDbHelper != null)
            framesDbHelper.closeDB();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception from hiding the wait dialog is ignored so the rest of the teardown
            // still runs.
            globalFunction.hidedialog();
        } catch (Exception e) {

        }
        // The shared interstitial outlives this screen, so the listener onResume gave it is let go.
        if (MyApplication.interstitial != null)
            MyApplication.interstitial.setAdListener(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // The transition override follows finish so that it applies to this exit, sliding the
        // screen down.
        overridePendingTransition(R.anim.slide_nochange, R.anim.slide_down);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preloads the shared interstitial when ads are on and no ad is loaded or loading, and
        // only after ConnectionBuddy reports a connection; with no response nothing is retried
        // from here.
        if (!sharedPreferenceManager.get_Remove_Ad()) {
            if (MyApplication.interstitial != null)
                if (!MyApplication.interstitial.isLoaded() && !MyApplication.interstitial.isLoading()) {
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

        // The listener is set on every resume because MyApplication.interstitial is shared between
        // screens and must report to this activity while it is in front.
        if (!sharedPreferenceManager.get_Remove_Ad()) {
            MyApplication.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // Closing the ad starts loading the next one, then delivers the sticker at
                    // f_position, which also finishes this screen.
                    MyApplication.interstitial.loadAd(new AdRequest.Builder().build());
                    set_ad_intent();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    globalFunction.setAnalyticsData("interstitial", "ad loaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed load is retried when the network answers and no load is already
                    // under way; each further failure comes back here.
                    super.onAdFailedToLoad(i);
                    if (MyApplication.interstitial != null)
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
                }
            });
        }
    }

    /**
     * Decides how a tap on the ad path reaches set_ad_intent. With ads removed it delivers at
     * once, and with a loaded ad it only shows the ad and leaves delivery to onAdClosed. Otherwise
     * it starts a load for a later tap and delivers at once, so the tap never waits on an ad.
     */
    private void showInterstitial() {
        if (sharedPreferenceManager.get_Remove_Ad()) {
            set_ad_intent();
        }
        else if (MyApplication.interstitial != null && MyApplication.interstitial.isLoaded()) {
            MyApplication.interstitial.show();
        }
        else {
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
            set_ad_intent();
        }
    }

    /**
     * Delivers the sticker at f_position: it finds stored rows with the same id, decodes each file
     * from the category subfolder and passes it to MainActivity_new.loadSticker, then finishes
     * whether or not a row matched. f_position must still index into the current
     * sticker_arraylist.
     */
    public void set_ad_intent() {
        Cursor cursor = framesDbHelper.getAllStickers();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(1);
                    String photo = cursor.getString(4);
                    String categoryname = cursor.getString(6);
                    if (sticker_arraylist.get(f_position).getId().equals(id)) {
                        String photo_dir_path = globalFunction.getCategoryDirectorypath() + File.separator + categoryname + File.separator;
                        File imgFile = new File(photo_dir_path + photo);
                        String photo_path = imgFile.getAbsolutePath();
                        Bitmap bitmap = BitmapFactory.decodeFile(photo_path);
                        Drawable sticker = new BitmapDrawable(getResources(), bitmap);
                        MainActivity_new.loadSticker(sticker);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        finish();
    }

    /**
     * Downloads one category from the server. The constructor takes the id to send and the name
     * used as the local folder. doInBackground fetches and stores the list, and onPostExecute
     * downloads the images and refreshes the grid.
     */
    public class getStickersByCategory extends AsyncTask<Void, Object, Void> {

        String categoryid, categoryname;

        public getStickersByCategory(String categoryid, String categoryname) {
            this.categoryid = categoryid;
            this.categoryname = categoryname;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The app's wait dialog is shown only while the screen is visible, and onPostExecute
            // hides it under the same condition.
            if (!isfinish)
                globalFunction.showdialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A run that gets no answer must not act on an earlier run's answer.
            responseCode = 0;
            status = "";
            try {
                // The request posts a form-encoded sticker_cat_id to the server base URL taken
                // from resources.
                URL url = new URL(getResources().getString(R.string.url) + "getStickersByCategory?");
                String data = "sticker_cat_id=" + URLEncoder.encode(categoryid, "UTF-8");
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                // Fixed-length streaming needs the exact body length in bytes. URL encoding leaves
                // only ASCII characters, so the byte count equals the character count.
                con.setFixedLengthStreamingMode(data.getBytes().length);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.addRequestProperty("Cache-Control", "no-cache");
                PrintWriter out = new PrintWriter(con.getOutputStream());
                out.print(data);
                out.close();
                responseCode = con.getResponseCode();

                String strCurrentLine;
                String strData = "";
                // The response body is read before the status code is checked. On an error status,
                // getInputStream throws and the catch block below swallows it, leaving status empty
                // and the list unchanged.
                Scanner inStream = new Scanner(con.getInputStream());
                while (inStream.hasNextLine()) {
                    strCurrentLine = inStream.nextLine();
                    strData += strCurrentLine;
                }
                inStream.close();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // getString throws when a key is missing, which ends parsing at that key
                    // through the catch block below.
                    JSONObject jsonObject = new JSONObject(strData.toString());
                    status = jsonObject.getString("status");
                    msg = jsonObject.getString("message");
                    photo_url = jsonObject.getString("sticker_photo_url");
                    last_synced = jsonObject.getString("last_synced");
                    if (status.equals("success")) {
                        if (jsonObject.has("Stickers")) {
                            JSONArray stickersJsonArray = jsonObject.getJSONArray("Stickers");
                            // A new list is started only when the response contains a "Stickers"
                            // array. Otherwise the previous category's items stay in it. The
                            // grid's adapter keeps reading the old list, which this thread no
                            // longer touches, until the downloads end.
                            sticker_arraylist = new ArrayList<>();
                            for (int i = 0; i < stickersJsonArray.length(); i++) {
                                // Each sticker is inserted with "0" before its file exists, and
                                // onPostExecute later calls update_sticker_data with "1" after a
                                // download and "0" after a failure. display_order arrives as a
                                // string and must parse as an int, or the loop stops at that
                                // entry.
                                String id = stickersJsonArray.getJSONObject(i).getString("id");
                                String category_id = stickersJsonArray.getJSONObject(i).getString("category_id");
                                String name = stickersJsonArray.getJSONObject(i).getString("name");
                                String photo = stickersJsonArray.getJSONObject(i).getString("photo");
                                int display_order = Integer.parseInt(stickersJsonArray.getJSONObject(i).getString("display_order"));

                                // The URL prefix is photo_url plus a separator, so onPostExecute
                                // can build each download address as prefix plus file name.
                                sticker_arraylist.add(new Sticker_Arraylist(id, category_id, photo, photo_url + File.separator, categoryname));
                                framesDbHelper.insertstickerbycategory(id, category_id, name, photo, photo_url, categoryname, "0", display_order);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is released on every path, parse failures included.
                if (con != null)
                    con.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (!isfinish)
                    globalFunction.hidedialog();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    if (status.equals("success")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Category_Sticker_Activity.this);
                        View customLayout = inflater.inflate(R.layout.dialog_progress, null);
                        alertDialogBuilder.setView(customLayout);

                        alertDialog = alertDialogBuilder.create();
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        progress_image_download = customLayout.findViewById(R.id.progress_image_download);
                        tv_image_downloaded = customLayout.findViewById(R.id.tv_image_downloaded);
                        tv_images_total = customLayout.findViewById(R.id.tv_images_total);
                        TextView tv_note = customLayout.findViewById(R.id.tv_note);
                        tv_note.setText(getResources().getString(R.string.please_wait_text2));
                        alertDialog.getWindow().setGravity(Gravity.CENTER);
                        if (!isfinish)
                            alertDialog.show();
                        tv_image_downloaded.setText("" + 0);
                        tv_images_total.setText("/" + sticker_arraylist.size());
                        // The counter is reset before any download starts, so the completion test
                        // counts only this run.
                        imagecount = 0;
                        for (int i = 0; i < sticker_arraylist.size(); i++) {
                            // Files go to the category directory, in a subfolder named after the
                            // category, under the sticker's own file name, which matches the paths
                            // the grid and set_ad_intent read.
                            String stickerpath = globalFunction.getCategoryDirectorypath() + File.separator + sticker_arraylist.get(i).getCategory_name() + File.separator;
                            // The final copy of the index lets each anonymous listener find its
                            // own sticker when its callback fires.
                            final int j = i;
                            PRDownloader.download(sticker_arraylist.get(i).getPhoto_url() + sticker_arraylist.get(i).getPhoto(), stickerpath, sticker_arraylist.get(i).getPhoto())
                                    .build()
                                    .setOnProgressListener(new OnProgressListener() {
                                        @Override
                                        public void onProgress(com.downloader.Progress progress) {
                                        }
                                    })
                                    .start(new OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            imagecount++;
                                            // Integer percent of downloads that have reported
                                            // back: 3 of 8 gives 300 / 8 = 37.
                                            percentage = (imagecount * 100) / sticker_arraylist.size();
                                            progress_image_download.setProgress(percentage);
                                            tv_image_downloaded.setText("" + imagecount);

                                            // The row is marked "1" only when the database already
                                            // holds it; the cursor is closed in either case.
                                            Cursor cursorCheckExist = framesDbHelper.Checkifstickersexist(sticker_arraylist.get(j).getId());
                                            if (cursorCheckExist != null && cursorCheckExist.getCount() > 0)
                                                framesDbHelper.update_sticker_data(sticker_arraylist.get(j).getId(), "1");
                                            if (cursorCheckExist != null)
                                                cursorCheckExist.close();

                                            // When the last download finishes, whether it
                                            // succeeded or failed, the dialog closes, the grid is
                                            // refreshed, and last_synced is saved. An empty list
                                            // starts no download and is ended after the loop.
                                            if (imagecount == sticker_arraylist.size()) {
                                                // Only the dialog step is skipped while the screen
                                                // is stopped; the grid and last_synced are still
                                                // updated.
                                                if (!isfinish)
                                                    alertDialog.dismiss();
                                                gridView_list.setVisibility(View.VISIBLE);
                                                ll_sticker_download.setVisibility(View.GONE);
                                                // Binding a new adapter here is what makes the grid
                                                // show the list this task built.
                                                Sticker_Adapter sticker_adapter = new Sticker_Adapter(Category_Sticker_Activity.this, sticker_arraylist);
                                                gridView_list.setAdapter(sticker_adapter);
                                                sticker_adapter.notifyDataSetChanged();
                                                // last_synced is saved only after every download has
                                                // reported back.
                                                sharedPreferenceManager.setlast_synced(last_synced);
                                            }
                                        }

                                        @Override
                                        public void onError(com.downloader.Error error) {
                                            // Failures count toward the total like successes, so
                                            // the dialog still closes when the last one ends; the
                                            // row is marked "0".
                                            imagecount++;
                                            percentage = (imagecount * 100) / sticker_arraylist.size();
                                            progress_image_download.setProgress(percentage);
                                            tv_image_downloaded.setText("" + imagecount);
                                            Cursor cursorCheckExist = framesDbHelper.Checkifstickersexist(sticker_arraylist.get(j).getId());
                                            if (cursorCheckExist != null && cursorCheckExist.getCount() > 0)
                                                framesDbHelper.update_sticker_data(sticker_arraylist.get(j).getId(), "0");
                                            if (cursorCheckExist != null)
                                                cursorCheckExist.close();

                                            if (imagecount == sticker_arraylist.size()) {
                                                if (alertDialog != null && !isfinish)
                                                    alertDialog.dismiss();
                                                gridView_list.setVisibility(View.VISIBLE);
                                                ll_sticker_download.setVisibility(View.GONE);
                                                Sticker_Adapter sticker_adapter = new Sticker_Adapter(Category_Sticker_Activity.this, sticker_arraylist);
                                                gridView_list.setAdapter(sticker_adapter);
                                                sticker_adapter.notifyDataSetChanged();
                                                sharedPreferenceManager.setlast_synced(last_synced);
                                            }
                                        }
                                    });
                        }
                        // With no stickers nothing is downloaded, so the step ends here as it does
                        // after the last download.
                        if (sticker_arraylist.isEmpty()) {
                            // alertDialog was created earlier in this method, so it is set when
                            // this branch runs.
                            if (!isfinish)
                                alertDialog.dismiss();
                            gridView_list.setVisibility(View.VISIBLE);
                            ll_sticker_download.setVisibility(View.GONE);
                            gridView_list.setAdapter(new Sticker_Adapter(Category_Sticker_Activity.this, sticker_arraylist));
                            sharedPreferenceManager.setlast_synced(last_synced);
                        }
                    } else {
                        globalFunction.showToast(msg);
                    }
                } else if (responseCode == HttpURLConnection.HTTP_CREATED) {
                } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                } else {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
