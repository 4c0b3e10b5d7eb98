/*
 * Asks for camera and storage permissions, then syncs a frame and sticker catalogue from a server
 * and opens MainActivity_new. Once all three are granted, by a tap or in
 * onRequestPermissionsResult, getFramesByPackage posts the package name, turns the JSON reply into
 * two lists and database rows, and starts a PRDownloader download for each frame. When the frame
 * counter reaches the frame count, the sticker downloads start; when their counter reaches its
 * count, the sync time is saved and intent_perform leaves, possibly through an interstitial. The
 * counters, lists and dialogs are fields shared by all callbacks, and isfinish, set in onStop and
 * cleared in onStart, gates dialog work.
 */
package com.raldera.offshore.cricket.jersey.general;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Category_Sticker_Arraylist;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Frame_Arraylist;
import com.raldera.offshore.cricket.jersey.utility.ConnectionDetector;
import com.raldera.offshore.cricket.jersey.utility.FramesDbHelper;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;

import java.io.File;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the state of a sync in fields so that the AsyncTask and the download callbacks can all
 * read and update it. These callbacks run after the methods that start them have returned.
 */
public class GetPermission extends AppCompatActivity {

    /**
     * Status icons switch between right_tick and warning. Read_Contacts_permission follows the
     * write-storage check in onClick and in the 111 result branch.
     * iv_write_externalstorage_permission follows the read check in the 112 branch and the write
     * check in the 113 branch.
     */
    ImageView Camera_Permission, Read_Contacts_permission, iv_write_externalstorage_permission;
    /**
     * The _main views live in the frame dialog built by downloadimages. The _sub views live in the
     * sticker dialog built when the frame stage ends. Each pair shows a running count such as "4"
     * next to a total such as "/12".
     */
    TextView tv_allow_permission, tv_image_downloaded_main, tv_images_total_main, tv_image_downloaded_sub, tv_images_total_sub, tv_images_total;
    SharedPreferenceManager sharedPreferenceManager;
    GlobalFunction globalFunction;
    /**
     * Connection for the catalogue request. doInBackground opens it, and its finally block
     * disconnects it whether or not the request failed.
     */
    HttpURLConnection con;
    /**
     * Opened in onCreate and closed in onStop. Every catalogue insert and every downloaded-flag
     * update goes through it.
     */
    FramesDbHelper framesDbHelper;
    /**
     * Filled by doInBackground and read by the download loops in onPostExecute. Each list is
     * cleared only when its key is present in the reply. Its size is the target the matching
     * counter must reach to end the stage.
     */
    ArrayList<Frame_Arraylist> frame_arraylist = new ArrayList<>();
    ArrayList<Category_Sticker_Arraylist> category_sticker_arraylist = new ArrayList<>();
    /**
     * Each counter rises once per finished download, success or error. The percentages use integer
     * division: with 3 frames they read (1*100)/3 = 33, then 66, then 100.
     */
    int total_downloaded_frames, total_downloaded_stickers, percentage_frame, percentage_stickers;
    LayoutInflater inflater;
    ConnectionDetector connectionDetector;
    /**
     * Built afresh on each run: alertDialog_main in downloadimages for frames, and alertDialog_sub
     * when the last frame callback arrives. onDestroy dismisses whichever is still showing.
     */
    AlertDialog alertDialog_main;
    AlertDialog alertDialog_sub;
    ProgressBar progress_image_download_main, progress_image_download_sub;
    DownloadManager downloadManager;
    /**
     * Reassigned for each sticker category in the download loops, so only the current one is held.
     */
    File Sub_Category_Directory;
    InterstitialAd interstitial;
    /**
     * True from onStop until the next onStart. While it is true, the loading and progress dialogs
     * are neither shown nor dismissed, but the request, the downloads and the preference writes
     * still run.
     */
    boolean isfinish = false;
    /**
     * Passed as both arguments of the analytics call in onCreate.
     */
    String TAG = GetPermission.class.getSimpleName();

    @Override
    protected void onStart() {
        super.onStart();
        isfinish = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissions);

        sharedPreferenceManager = new SharedPreferenceManager(GetPermission.this);
        globalFunction = new GlobalFunction(GetPermission.this);

        globalFunction.sendAnalyticsData(TAG, TAG);
        getSupportActionBar().setTitle(getResources().getString(R.string.required_permission));
        // Keeps the display awake while this window is shown, so the screen does not switch off
        // during the download stages.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        framesDbHelper = new FramesDbHelper(this);
        // Must run before getFramesByPackage inserts rows; onStop closes it again.
        framesDbHelper.openDataBase();
        inflater = LayoutInflater.from(GetPermission.this);
        connectionDetector = new ConnectionDetector(GetPermission.this);
        Camera_Permission = findViewById(R.id.camera_permission);
        Read_Contacts_permission = findViewById(R.id.read_contacts_permission);
        iv_write_externalstorage_permission = findViewById(R.id.write_externalstorage_permission);
        tv_allow_permission = findViewById(R.id.tv_allow_permission);

        // The interstitial exists only when ads are not removed, and is loaded here so it can be
        // ready when the sync ends. intent_perform checks the same preference before touching it.
        if (!sharedPreferenceManager.get_Remove_Ad()) {
            interstitial = new InterstitialAd(GetPermission.this);
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad));

            // onAdClosed is the path to the editor when intent_perform has shown the ad. The other
            // two callbacks only log or retry.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Intent intent = new Intent(getApplicationContext(), MainActivity_new.class);
                    startActivity(intent);
                    // finish removes this screen from the back stack, so Back from the editor does
                    // not return to the permission screen.
                    finish();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    globalFunction.setAnalyticsData("interstitial", "ad loaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Each load failure starts a new request at once, so the ad keeps retrying for
                    // as long as the activity exists.
                    super.onAdFailedToLoad(i);
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            });
            // First load, started now so the ad has the whole permission and download time to
            // become ready.
            interstitial.loadAd(new AdRequest.Builder().build());
        }

        // Each tap asks for one missing permission only. Camera comes first; the storage
        // permissions follow from onRequestPermissionsResult or a later tap. When all three are
        // already granted, a tap starts the sync again, for example after it failed.
        tv_allow_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When camera is granted and write storage is missing, the read-storage request
                // goes out. Its result in the 112 branch leads on to the write request.
                if (weHavePermissionToReadCamera() == false || weHavePermissionTowriteExternalStorage() == false || weHavePermissionToReadExternalStorage() == false) {
                    if (weHavePermissionToReadCamera()) {
                        Camera_Permission.setImageResource(R.drawable.right_tick);
                        if (weHavePermissionTowriteExternalStorage() == false) {
                            requestREAD_EXTERNALPermissionFirst();
                            Read_Contacts_permission.setImageResource(R.drawable.warning);
                        }
                    } else {
                        requestCameraPermissionFirst();
                    }
                } else {
                    // makedirectories runs before downloadimages here and in every granted result
                    // branch, so the two always run in that order when a sync starts.
                    globalFunction.makedirectories();
                    downloadimages();
                }
            }
        });
    }

    /**
     * Each check asks the platform at call time, so it reflects grants or revocations made since
     * the previous call.
     */
    private boolean weHavePermissionToReadCamera() {
        return ContextCompat.checkSelfPermission(GetPermission.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean weHavePermissionTowriteExternalStorage() {
        return ContextCompat.checkSelfPermission(GetPermission.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean weHavePermissionToReadExternalStorage() {
        return ContextCompat.checkSelfPermission(GetPermission.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches send the same request. The toast is added only when the platform reports that
     * the user has refused before and has not chosen to stop being asked.
     */
    private void requestCameraPermissionFirst() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(GetPermission.this, Manifest.permission.CAMERA)) {
            Toast.makeText(GetPermission.this, getString(R.string.need_camera_permission), Toast.LENGTH_LONG).show();
            requestForResultCameraPermission();
        } else {
            requestForResultCameraPermission();
        }
    }

    private void requestForResultCameraPermission() {
        // Request code 111 routes the answer to the camera branch of onRequestPermissionsResult.
        // Codes 112 and 113 below do the same for read and write storage.
        ActivityCompat.requestPermissions(GetPermission.this, new String[]{Manifest.permission.CAMERA}, 111);
    }

    private void requestREAD_EXTERNALPermissionFirst() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(GetPermission.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(GetPermission.this, getString(R.string.need_read_external_permission), Toast.LENGTH_LONG).show();
            requestForResultExternalStoragePermission();
        } else {
            requestForResultExternalStoragePermission();
        }
    }

    private void requestForResultExternalStoragePermission() {
        ActivityCompat.requestPermissions(GetPermission.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
    }

    private void requestWRITE_EXTERNAL_STORAGEPermissionFirst() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(GetPermission.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(GetPermission.this, getString(R.string.need_write_external_permission), Toast.LENGTH_LONG).show();
            requestForWRITE_EXTERNAL_STORAGEPermission();
        } else {
            requestForWRITE_EXTERNAL_STORAGEPermission();
        }
    }

    private void requestForWRITE_EXTERNAL_STORAGEPermission() {
        ActivityCompat.requestPermissions(GetPermission.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 113);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults is empty when the request dialog was cancelled, hence the length check
        // before indexing.
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Example: camera has just been granted and both storage permissions were granted
            // earlier. All three icons turn to ticks and the sync starts straight away.
            if (weHavePermissionToReadCamera() && weHavePermissionTowriteExternalStorage() && weHavePermissionToReadExternalStorage()) {
                Camera_Permission.setImageResource(R.drawable.right_tick);
                Read_Contacts_permission.setImageResource(R.drawable.right_tick);
                iv_write_externalstorage_permission.setImageResource(R.drawable.right_tick);
                globalFunction.makedirectories();
                downloadimages();
            } else {
                // Both branches ask for read storage next; they differ only in the icon shown.
                if (weHavePermissionTowriteExternalStorage()) {
                    Read_Contacts_permission.setImageResource(R.drawable.right_tick);
                    requestREAD_EXTERNALPermissionFirst();
                } else {
                    Read_Contacts_permission.setImageResource(R.drawable.warning);
                    requestREAD_EXTERNALPermissionFirst();
                }
            }
        } else if (requestCode == 112 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (weHavePermissionToReadCamera() && weHavePermissionTowriteExternalStorage() && weHavePermissionToReadExternalStorage()) {
                Camera_Permission.setImageResource(R.drawable.right_tick);
                Read_Contacts_permission.setImageResource(R.drawable.right_tick);
                iv_write_externalstorage_permission.setImageResource(R.drawable.right_tick);
                globalFunction.makedirectories();
                downloadimages();
            } else {
                // When read storage is granted, the icon turns to a tick and write storage is
                // asked for next. Otherwise read storage is asked for again.
                if (weHavePermissionToReadExternalStorage()) {
                    iv_write_externalstorage_permission.setImageResource(R.drawable.right_tick);
                    requestWRITE_EXTERNAL_STORAGEPermissionFirst();
                } else {
                    iv_write_externalstorage_permission.setImageResource(R.drawable.warning);
                    requestREAD_EXTERNALPermissionFirst();
                }
            }
        } else if (requestCode == 113 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (weHavePermissionToReadCamera() && weHavePermissionTowriteExternalStorage() && weHavePermissionToReadExternalStorage()) {
                Camera_Permission.setImageResource(R.drawable.right_tick);
                Read_Contacts_permission.setImageResource(R.drawable.right_tick);
                iv_write_externalstorage_permission.setImageResource(R.drawable.right_tick);
                globalFunction.makedirectories();
                downloadimages();
            } else {
                // Example: write storage has just been granted but camera was revoked in the
                // meantime. The icon is updated and nothing is requested, leaving the next tap to
                // continue.
                if (weHavePermissionTowriteExternalStorage()) {
                    iv_write_externalstorage_permission.setImageResource(R.drawable.right_tick);
                } else {
                    iv_write_externalstorage_permission.setImageResource(R.drawable.warning);
                    requestWRITE_EXTERNAL_STORAGEPermissionFirst();
                }
            }
        } else {
            // The returned value is discarded, so this branch has no effect beyond the check.
            weHavePermissionToReadCamera();
        }
    }

    /**
     * Builds the frame progress dialog without showing it. It is shown only after the catalogue
     * request succeeds, in onPostExecute. Without a connection only a toast appears and the user
     * stays on this screen, where a tap on the allow text tries again.
     */
    private void downloadimages() {
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(GetPermission.this);
        // Inflated with a null parent because the dialog, not a view group here, becomes the
        // container once setView attaches it.
        View view_layout = inflater.inflate(R.layout.dialog_progress, null);
        dialog_builder.setView(view_layout);
        alertDialog_main = dialog_builder.create();
        // Transparent window background so only the inflated layout's own background is visible.
        alertDialog_main.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog_main.setCanceledOnTouchOutside(false);
        // With both cancel options off, the dialog closes only through code: when the frame stage
        // ends or when the activity is destroyed.
        alertDialog_main.setCancelable(false);
        TextView dialog_txt = view_layout.findViewById(R.id.tv_note);
        // The note text is two string resources joined with " & ".
        dialog_txt.setText(getResources().getString(R.string.please_wait_text1) + " & " + getResources().getString(R.string.dontminimizeapp));
        progress_image_download_main = view_layout.findViewById(R.id.progress_image_download);
        tv_image_downloaded_main = view_layout.findViewById(R.id.tv_image_downloaded);
        tv_images_total_main = view_layout.findViewById(R.id.tv_images_total);
        alertDialog_main.getWindow().setGravity(Gravity.CENTER);
        // Each call builds a new dialog and, when online, a new task. When offline, the dialog
        // built above is never shown.
        if (connectionDetector.isConnectingToInternet()) {
            // doInBackground runs off the main thread, while onPreExecute and onPostExecute run on
            // it, which is why the network work and the dialog work are split between them.
            new GetPermission.getFramesByPackage().execute();
        } else {
            globalFunction.showToast(getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Downloads the catalogue, stores it in preferences and the database, then downloads frames
     * and, after all frames finish, stickers. Each stage advances only when its completion count
     * equals its list size; an empty list ends its stage at once.
     */
    public class getFramesByPackage extends AsyncTask<Void, Object, Void> {
        /**
         * Results that doInBackground leaves for onPostExecute. responseCode stays 0 when the
         * request throws before a reply, and onPostExecute treats that like any other non-200
         * code. The strings start empty, so status.equals("success") is false until the reply sets
         * status.
         */
        int responseCode;
        String status = "";
        String msg = "";
        String frame_photo_url = "";
        String sticker_photo_url = "";
        String last_synced = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isfinish) {
                globalFunction.showdialog();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            URL url;
            try {
                // The base address comes from a string resource; the parameters travel in the POST
                // body, not the query.
                url = new URL(getResources().getString(R.string.url) + "getFramesByPackage?");

                StringBuilder sb = new StringBuilder();
                // Example body: package=<encoded package name>&os=android.
                sb.append("package=").append(URLEncoder.encode(getPackageName(), "UTF-8")).append("&");
                sb.append("os=").append(URLEncoder.encode("android", "UTF-8"));
                String postData = sb.toString();

                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                // postData is URL-encoded and therefore all ASCII, so its byte length equals what
                // PrintWriter writes. A mismatch would make the fixed-length stream fail.
                con.setFixedLengthStreamingMode(postData.getBytes().length);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.addRequestProperty("Cache-Control", "no-cache");
                PrintWriter out = new PrintWriter(con.getOutputStream());
                out.print(postData);
                out.close();
                // Read before the body so it is kept even when getInputStream then throws, as
                // HttpURLConnection does for codes of 400 and above. A 404 therefore reaches
                // onPostExecute as responseCode 404 with status still empty.
                responseCode = con.getResponseCode();
                String responseBody = "";
                Scanner inStream = new Scanner(con.getInputStream());
                while (inStream.hasNextLine()) {
                    // Lines are joined without separators, which JSON parsing does not need.
                    responseBody += (inStream.nextLine());
                }
                inStream.close();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonresponse = new JSONObject(responseBody.toString());
                    // getString throws when a key is missing, so message, both photo URLs and
                    // last_synced must be present even when status is not success. The two URLs
                    // are saved to preferences before status is checked.
                    status = jsonresponse.getString("status");
                    msg = jsonresponse.getString("message");
                    frame_photo_url = jsonresponse.getString("frame_photo_url");
                    sharedPreferenceManager.setframe_photo_url(frame_photo_url);
                    sticker_photo_url = jsonresponse.getString("sticker_photo_url");
                    sharedPreferenceManager.setsticker_photo_url(sticker_photo_url);
                    last_synced = jsonresponse.getString("last_synced");

                    // Lists and rows change only on "success". Any other status leaves them as
                    // they were, and onPostExecute shows msg.
                    if (status.equals("success")) {

                        // Frames and Stickers are optional keys; the has check avoids the
                        // exception getJSONArray would throw for a missing key.
                        if (jsonresponse.has("Frames")) {
                            JSONArray Frames = jsonresponse.getJSONArray("Frames");
                            // Cleared only after the key check, so a reply without "Frames" keeps
                            // the previous list.
                            frame_arraylist.clear();
                            //Insert data here for frames
                            for (int i = 0; i < Frames.length(); i++) {
                                String id = Frames.getJSONObject(i).getString("id");
                                String categoryId = Frames.getJSONObject(i).getString("category_id");
                                // Called once per frame in array order, with that frame's
                                // category_id.
                                sharedPreferenceManager.setCategory_id(categoryId);
                                String name = Frames.getJSONObject(i).getString("name");
                                String photo = Frames.getJSONObject(i).getString("photo");
                                // display_order arrives as a string. A non-numeric value throws
                                // NumberFormatException, which stops this loop and the sticker
                                // parsing, while rows already inserted stay.
                                int display_orderr = Integer.parseInt(Frames.getJSONObject(i).getString("display_order"));
                                frame_arraylist.add(new Frame_Arraylist(id, photo, frame_photo_url, getResources().getString(R.string.frame_directory_name)));
                                // The row starts with "0". The frame callbacks later write "1" on
                                // success or "0" on error, provided Checkifframesexist finds the
                                // row.
                                framesDbHelper.insertframes(id, categoryId, name, photo, frame_photo_url, getResources().getString(R.string.frame_directory_name), "0", display_orderr);
                            }
                        }

                        if (jsonresponse.has("Stickers")) {
                            JSONArray Stickers = jsonresponse.getJSONArray("Stickers");
                            category_sticker_arraylist.clear();
                            //Insert data here for stickers
                            sharedPreferenceManager.setsticker_json_array(Stickers.toString());
                            for (int i = 0; i < Stickers.length(); i++) {
                                String id = Stickers.getJSONObject(i).getString("id");
                                String name = Stickers.getJSONObject(i).getString("name");
                                String photo = Stickers.getJSONObject(i).getString("photo");
                                String photo_url = Stickers.getJSONObject(i).getString("photo_url");
                                int display_order = Integer.parseInt(Stickers.getJSONObject(i).getString("display_order"));
                                category_sticker_arraylist.add(new Category_Sticker_Arraylist(id, name, photo, "no", photo_url));
                                // As with frames, the row starts with "0", and the sticker
                                // callbacks set it after each download.
                                framesDbHelper.insertsticker_category(id, name, photo, photo_url, name, "0", display_order);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (!isfinish) {
                    globalFunction.hidedialog();
                }

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // The empty branch lets "success" fall through to showing the dialog. Any
                    // other status ends the sync with a toast.
                    if (status.equals("success")) {
                    } else {
                        globalFunction.showToast(msg);
                        return;

                    }
                    // While stopped, the dialog is not shown for this run, but the downloads below
                    // still start.
                    if (!isfinish) {
                        alertDialog_main.show();
                    }
                } else if (responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    return;
                } else {
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // Shows "0" against a total such as "/12" before the first callback can update it.
                tv_image_downloaded_main.setText("0");
                tv_images_total_main.setText("/" + frame_arraylist.size());

                // All frame downloads start at once and finish in any order, so the stage ends by
                // count, not by index. finalI ties each callback to its own list item.
                for (int i = 0; i < frame_arraylist.size(); i++) {
                    final int finalI = i;
                    // The file is saved under its photo name inside the frame directory. The URL
                    // is frame_photo_url, a slash, then the photo name.
                    PRDownloader.download(frame_photo_url + "/" + frame_arraylist.get(i).getPhoto(), globalFunction.getFrameDirectorypath(), frame_arraylist.get(i).getPhoto())
                            .build()
                            .setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {

                                }
                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {

                                    total_downloaded_frames = total_downloaded_frames + 1;
                                    // Example: with 4 frames, the third callback sets the bar to
                                    // (3*100)/4 = 75.
                                    percentage_frame = (total_downloaded_frames * 100) / frame_arraylist.size();
                                    progress_image_download_main.setProgress(percentage_frame);
                                    tv_image_downloaded_main.setText("" + total_downloaded_frames);

                                    // The flag is updated only when the row exists. The cursor is
                                    // used only for its row count, then closed.
                                    Cursor cursorCheckExist = framesDbHelper.Checkifframesexist(frame_arraylist.get(finalI).getId());
                                    if (cursorCheckExist != null && cursorCheckExist.getCount() > 0) {
                                        framesDbHelper.update_frame_data(frame_arraylist.get(finalI).getId(), "1");
                                    }
                                    if (cursorCheckExist != null) {
                                        cursorCheckExist.close();
                                    }
                                    // Only the callback that raises the count to the list size
                                    // starts the sticker stage, whether that last download
                                    // succeeded or failed.
                                    if (total_downloaded_frames == frame_arraylist.size()) {

                                        if (!isfinish) {
                                            alertDialog_main.dismiss();
                                        }
                                        // Builds the sticker dialog the same way downloadimages
                                        // builds the frame dialog, with a different note, and
                                        // replaces the _sub fields.
                                        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(GetPermission.this);
                                        View view_layout = inflater.inflate(R.layout.dialog_progress, null);
                                        dialog_builder.setView(view_layout);
                                        alertDialog_sub = dialog_builder.create();
                                        alertDialog_sub.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        alertDialog_sub.setCanceledOnTouchOutside(false);
                                        alertDialog_sub.setCancelable(false);
                                        progress_image_download_sub = view_layout.findViewById(R.id.progress_image_download);
                                        tv_image_downloaded_sub = view_layout.findViewById(R.id.tv_image_downloaded);
                                        tv_images_total_sub = view_layout.findViewById(R.id.tv_images_total);
                                        TextView dialog_txt = view_layout.findViewById(R.id.tv_note);
                                        dialog_txt.setText(getResources().getString(R.string.please_wait_text2));
                                        alertDialog_sub.getWindow().setGravity(Gravity.CENTER);
                                        if (!isfinish) {
                                            alertDialog_sub.show();
                                        }

                                        // Shows "0" against a total such as "/5" sticker
                                        // categories.
                                        tv_image_downloaded_sub.setText("0");
                                        tv_images_total_sub.setText("/" + category_sticker_arraylist.size());
                                        // With no sticker categories no sticker callback fires, so
                                        // the sync ends here as after the last sticker.
                                        if (category_sticker_arraylist.isEmpty()) {
                                            if (!isfinish) {
                                                alertDialog_sub.dismiss();
                                            }
                                            sharedPreferenceManager.setlast_synced(last_synced);
                                            intent_perform();
                                        }
                                        // A throw inside the loop is swallowed and stops it, so
                                        // the categories after that point get no download.
                                        try {
                                            for (int i = 0; i < category_sticker_arraylist.size(); i++) {
                                                // Creates a folder named after each category, if it
                                                // is missing, before that category's download
                                                // starts.
                                                Sub_Category_Directory = new File(globalFunction.getCategoryDirectorypath(), category_sticker_arraylist.get(i).getCategory_name());
                                                if (!Sub_Category_Directory.exists()) {
                                                    Sub_Category_Directory.mkdirs();
                                                }

                                                final int finalI = i;
                                                // The URL is the item's own photo_url plus its file
                                                // name, here and in the error-path copy below.
                                                PRDownloader.download(category_sticker_arraylist.get(i).getPhoto_url() + category_sticker_arraylist.get(i).getPhoto(),
                                                        globalFunction.getCategoryDirectorypath(), category_sticker_arraylist.get(i).getPhoto())
                                                        .build()
                                                        .setOnProgressListener(new OnProgressListener() {
                                                            @Override
                                                            public void onProgress(Progress progress) {

                                                            }
                                                        })
                                                        .start(new OnDownloadListener() {
                                                            @Override
                                                            public void onDownloadComplete() {
                                                                // Counts the same way as the frame stage: (2*100)/5
                                                                // = 40 after two of five categories.
                                                                total_downloaded_stickers = total_downloaded_stickers + 1;
                                                                percentage_stickers = (total_downloaded_stickers * 100) / category_sticker_arraylist.size();
                                                                progress_image_download_sub.setProgress(percentage_stickers);
                                                                tv_image_downloaded_sub.setText("" + total_downloaded_stickers);

                                                                // Marks the category row "1" after a successful
                                                                // download when the row exists. The cursor is closed
                                                                // either way.
                                                                Cursor cursorCheckExist = framesDbHelper.Checkifstickercatexist(category_sticker_arraylist.get(finalI).getId());
                                                                if (cursorCheckExist != null && cursorCheckExist.getCount() > 0) {
                                                                    framesDbHelper.update_stickercat_data(category_sticker_arraylist.get(finalI).getId(), "1");
                                                                }
                                                                if (cursorCheckExist != null) {
                                                                    cursorCheckExist.close();
                                                                }

                                                                if (total_downloaded_stickers == category_sticker_arraylist.size()) {
                                                                    if (!isfinish) {
                                                                        alertDialog_sub.dismiss();
                                                                    }
                                                                    // The sync time is saved here only after every
                                                                    // sticker callback has arrived; intent_perform then
                                                                    // leaves the screen.
                                                                    sharedPreferenceManager.setlast_synced(last_synced);
                                                                    intent_perform();
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Error error) {
                                                                // A failure also counts toward the total, so one bad
                                                                // image cannot hold the stage open.
                                                                total_downloaded_stickers = total_downloaded_stickers + 1;
                                                                percentage_stickers = (total_downloaded_stickers * 100) / category_sticker_arraylist.size();
                                                                progress_image_download_sub.setProgress(percentage_stickers);
                                                                tv_image_downloaded_sub.setText("" + total_downloaded_stickers);

                                                                Cursor cursorCheckExist = framesDbHelper.Checkifstickercatexist(category_sticker_arraylist.get(finalI).getId());
                                                                if (cursorCheckExist != null && cursorCheckExist.getCount() > 0) {
                                                                    // On error the row flag is written as "0", so the
                                                                    // row records the failed download.
                                                                    framesDbHelper.update_stickercat_data(category_sticker_arraylist.get(finalI).getId(), "0");
                                                                }
                                                                if (cursorCheckExist != null) {
                                                                    cursorCheckExist.close();
                                                                }

                                                                if (total_downloaded_stickers == category_sticker_arraylist.size()) {
                                                                    if (!isfinish) {
                                                                        alertDialog_sub.dismiss();
                                                                    }
                                                                    sharedPreferenceManager.setlast_synced(last_synced);
                                                                    intent_perform();
                                                                }
                                                            }
                                                        });
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }

                                @Override
                                public void onError(Error error) {
                                    // Failures count as finished so the frame stage still ends;
                                    // the row is marked "0" instead of "1".
                                    total_downloaded_frames = total_downloaded_frames + 1;
                                    percentage_frame = (total_downloaded_frames * 100) / frame_arraylist.size();
                                    progress_image_download_main.setProgress(percentage_frame);
                                    tv_image_downloaded_main.setText("" + total_downloaded_frames);

                                    Cursor cursorCheckExist = framesDbHelper.Checkifframesexist(frame_arraylist.get(finalI).getId());
                                    if (cursorCheckExist != null && cursorCheckExist.getCount() > 0) {
                                        framesDbHelper.update_frame_data(frame_arraylist.get(finalI).getId(), "0");
                                    }
                                    if (cursorCheckExist != null) {
                                        cursorCheckExist.close();
                                    }

                                    if (total_downloaded_frames == frame_arraylist.size()) {
                                        if (!isfinish) {
                                            alertDialog_main.dismiss();
                                        }

                                        // Same sticker-stage setup as in onDownloadComplete above.
                                        // A change to one copy must be made to the other as well.
                                        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(GetPermission.this);
                                        View view_layout = inflater.inflate(R.layout.dialog_progress, null);
                                        dialog_builder.setView(view_layout);
                                        alertDialog_sub = dialog_builder.create();
                                        alertDialog_sub.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        alertDialog_sub.setCanceledOnTouchOutside(false);
                                        alertDialog_sub.setCancelable(false);
                                        progress_image_download_sub = view_layout.findViewById(R.id.progress_image_download);
                                        tv_image_downloaded_sub = view_layout.findViewById(R.id.tv_image_downloaded);
                                        tv_images_total_sub = view_layout.findViewById(R.id.tv_images_total);
                                        TextView dialog_txt = view_layout.findViewById(R.id.tv_note);
                                        dialog_txt.setText(getResources().getString(R.string.please_wait_text2));
                                        alertDialog_sub.getWindow().setGravity(Gravity.CENTER);
                                        if (!isfinish) {
                                            alertDialog_sub.show();
                                        }

                                        tv_image_downloaded_sub.setText("0");
                                        tv_images_total_sub.setText("/" + category_sticker_arraylist.size());
                                        // With no sticker categories no sticker callback fires, so
                                        // the sync ends here as after the last sticker.
                                        if (category_sticker_arraylist.isEmpty()) {
                                            if (!isfinish) {
                                                alertDialog_sub.dismiss();
                                            }
                                            sharedPreferenceManager.setlast_synced(last_synced);
                                            intent_perform();
                                        }

                                        try {
                                            // Same loop as in the success path; a swallowed
                                            // exception stops it early in the same way.
                                            for (int i = 0; i < category_sticker_arraylist.size(); i++) {
                                                Sub_Category_Directory = new File(globalFunction.getCategoryDirectorypath(), category_sticker_arraylist.get(i).getCategory_name());
                                                if (!Sub_Category_Directory.exists()) {
                                                    Sub_Category_Directory.mkdirs();
                                                }
                                                final int finalI = i;
                                                PRDownloader.download(category_sticker_arraylist.get(i).getPhoto_url() + category_sticker_arraylist.get(i).getPhoto(), globalFunction.getCategoryDirectorypath(), category_sticker_arraylist.get(i).getPhoto())
                                                        .build()
                                                        .setOnProgressListener(new OnProgressListener() {
                                                            @Override
                                                            public void onProgress(Progress progress) {

                                                            }
                                                        })
                                                        .start(new OnDownloadListener() {
                                                            @Override
                                                            public void onDownloadComplete() {
                                                                total_downloaded_stickers = total_downloaded_stickers + 1;
                                                                percentage_stickers = (total_downloaded_stickers * 100) / category_sticker_arraylist.size();
                                                                progress_image_download_sub.setProgress(percentage_stickers);
                                                                tv_image_downloaded_sub.setText("" + total_downloaded_stickers);

                                                                Cursor cursorCheckExist = framesDbHelper.Checkifstickercatexist(category_sticker_arraylist.get(finalI).getId());
                                                                if (cursorCheckExist != null && cursorCheckExist.getCount() > 0) {
                                                                    framesDbHelper.update_stickercat_data(category_sticker_arraylist.get(finalI).getId(), "1");
                                                                }
                                                                if (cursorCheckExist != null) {
                                                                    cursorCheckExist.close();
                                                                }

                                                                if (total_downloaded_stickers == category_sticker_arraylist.size()) {
                                                                    if (!isfinish) {
                                                                        alertDialog_sub.dismiss();
                                                                    }
                                                                    sharedPreferenceManager.setlast_synced(last_synced);
                                                                    intent_perform();
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Error error) {
                                                                // As in the other copy, an error counts as done and
                                                                // writes "0" to the category row.
                                                                total_downloaded_stickers = total_downloaded_stickers + 1;
                                                                percentage_stickers = (total_downloaded_stickers * 100) / category_sticker_arraylist.size();
                                                                progress_image_download_sub.setProgress(percentage_stickers);
                                                                tv_image_downloaded_sub.setText("" + total_downloaded_stickers);

                                                                Cursor cursorCheckExist = framesDbHelper.Checkifstickercatexist(category_sticker_arraylist.get(finalI).getId());
                                                                if (cursorCheckExist != null && cursorCheckExist.getCount() > 0) {
                                                                    framesDbHelper.update_stickercat_data(category_sticker_arraylist.get(finalI).getId(), "0");
                                                                }
                                                                if (cursorCheckExist != null) {
                                                                    cursorCheckExist.close();
                                                                }

                                                                if (total_downloaded_stickers == category_sticker_arraylist.size()) {
                                                                    if (!isfinish) {
                                                                        alertDialog_sub.dismiss();
                                                                    }
                                                                    sharedPreferenceManager.setlast_synced(last_synced);
                                                                    intent_perform();
                                                                }
                                                            }
                                                        });
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                }
                // With no frames no frame callback fires, so the editor opens here. Sticker
                // categories still marked "0" are then fetched by Splash's next start, so the sync
                // time is stored only when there are none.
                if (frame_arraylist.isEmpty()) {
                    if (!isfinish) {
                        alertDialog_main.dismiss();
                    }
                    if (category_sticker_arraylist.isEmpty()) {
                        sharedPreferenceManager.setlast_synced(last_synced);
                    }
                    intent_perform();
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Leaves for MainActivity_new. With ads removed it goes straight there. With a loaded ad it
     * only shows the ad, and the ad's onAdClosed opens the editor. Otherwise it opens the editor
     * at once. It is reached from the no-frames path and from the last sticker callback.
     */
    private void intent_perform() {
        if (sharedPreferenceManager.get_Remove_Ad()) {
            Intent intent1 = new Intent(getApplicationContext(), MainActivity_new.class);
            startActivity(intent1);
            finish();
        } else {
            // interstitial is non-null in this branch because onCreate created it under the same
            // preference check.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            } else {
                // The ad asked for in onCreate is not ready. Another load starts only if none is
                // in progress, so repeated calls do not stack requests, and the editor opens
                // without the ad.
                if (!interstitial.isLoading()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                }

                Intent intent1 = new Intent(getApplicationContext(), MainActivity_new.class);
                startActivity(intent1);
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        try {
            if (alertDialog_main != null) {
                if (alertDialog_main.isShowing()) {
                    alertDialog_main.dismiss();
                }
            }

            if (alertDialog_sub != null) {
                if (alertDialog_sub.isShowing()) {
                    alertDialog_sub.dismiss();
                }
            }
            globalFunction.hidedialog();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Set before the database is closed, so later callbacks skip dialog work while the
        // activity is not visible.
        isfinish = true;
        if (framesDbHelper != null) {
            framesDbHelper.closeDB();
        }
        super.onStop();

    }

}
