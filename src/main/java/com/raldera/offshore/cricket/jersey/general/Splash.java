/*
 * Runs the launch screen: after a fixed delay it checks storage permissions, syncs the local
 * catalogue of frames, sticker categories and stickers with a web service, then opens
 * MainActivity_new. Local state picks the path. A missing frame folder, or no stored sync time and
 * nothing pending, starts getFramesByPackage for the full list. No sync time with pending frames
 * retries them, then pending categories through checkstickerdata. A stored sync time, when online,
 * starts getnewdata for changes only. New rows are inserted with a download flag of "0", the
 * PRDownloader callbacks set it to "1" or "0", and the onStop flag isfinish keeps late callbacks
 * off dialogs.
 */
package com.raldera.offshore.cricket.jersey.general;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.firebase.iid.FirebaseInstanceId;
import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Category_Sticker_Arraylist;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Frame_Arraylist;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Sticker_Arraylist;
import com.raldera.offshore.cricket.jersey.utility.ConnectionDetector;
import com.raldera.offshore.cricket.jersey.utility.Constants;
import com.raldera.offshore.cricket.jersey.utility.FramesDbHelper;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the context and the IBillingHandler for the BillingProcessor built in onCreate,
 * so the library reports back through the four billing callbacks further down, independently of
 * the catalogue sync.
 */
public class Splash extends Activity implements BillingProcessor.IBillingHandler {

    String TAG = Splash.class.getSimpleName();
    /**
     * One connection field shared by getFramesByPackage and getnewdata; each assigns it in
     * doInBackground and disconnects it in its finally block. The delayed start task starts at
     * most one of the two per launch, so they never hold it at the same time.
     */
    HttpURLConnection con;
    /**
     * The _main views belong to the frame dialog of the two first-sync paths and the _sub views to
     * the category dialog they open next; the unsuffixed views are reassigned by each batch that
     * getnewdata starts, so a callback writes to whatever view the field holds when it runs.
     */
    ProgressBar progress_image_download, progress_image_download_sub, progress_image_download_main;
    TextView tv_image_downloaded, tv_images_total, tv_image_downloaded_sub, tv_images_total_sub;
    /**
     * tv_note is reassigned every time a progress dialog is built and is only used to set that
     * dialog's note text before it is shown.
     */
    TextView tv_note, tv_image_downloaded_main, tv_images_total_main;
    /**
     * alertDialog_main is built before the frame downloads of the first-sync paths,
     * alertDialog_sub just before their category downloads, and alertDialog by each getnewdata
     * batch; onDestroy dismisses whichever of the three is still showing.
     */
    AlertDialog alertDialog, alertDialog_main, alertDialog_sub;
    /**
     * These values are filled by getnewdata from the delta response. getFramesByPackage declares
     * fields with the same names that hide them, so its parsed values reach these only where its
     * onPostExecute copies last_synced across. last_synced_time and category_id are read from
     * preferences once in onCreate and sent to getnewdata; failed delta downloads write
     * last_synced_time back.
     */
    String status = "", msg = "", frame_photo_url = "", sticker_photo_url = "",
            last_synced = "", category_id = "",
            last_synced_time = "";
    /**
     * Created in onCreate with the key string resource and this activity as handler; only its
     * isPurchased check in onBillingInitialized is used here.
     */
    BillingProcessor billingProcessor;
    /**
     * responseCode stays 0 when getnewdata fails before any status arrives, which its
     * onPostExecute routes like any unlisted code. imagecount and percentage feed the getnewdata
     * progress dialogs and are set back to 0 as each of its download batches starts.
     */
    int responseCode, imagecount = 0, percentage;
    GlobalFunction globalFunction;
    /**
     * Items queued for download or deletion in the current run. The sync tasks fill them on their
     * background thread, while onPostExecute and the download callbacks read them later on the
     * main thread by index, so a list must not change between the start of a batch and its last
     * callback.
     */
    ArrayList<Frame_Arraylist> frame_arraylist = new ArrayList<>();
    ArrayList<Frame_Arraylist> deleted_frame_arraylist = new ArrayList<>();
    ArrayList<Category_Sticker_Arraylist> category_sticker_arraylist = new ArrayList<>();
    ArrayList<Category_Sticker_Arraylist> delete_category_sticker_arraylist = new ArrayList<>();
    ArrayList<Sticker_Arraylist> sticker_arraylist = new ArrayList<>();
    ArrayList<Sticker_Arraylist> delete_sticker_arraylist = new ArrayList<>();
    ConnectionDetector connectionDetector;
    String package_name = "";
    LayoutInflater inflater;
    /**
     * Reassigned on every loop pass that creates a category folder; after a loop it only holds the
     * folder for the last item.
     */
    File Sub_Category_Directory;
    /**
     * Holds the frame, sticker category and sticker tables; every insert here writes a download
     * flag of "0", and the download callbacks later set it to "1" on success or "0" on failure.
     */
    FramesDbHelper framesDbHelper;
    SharedPreferenceManager sharedPreferenceManager;
    /**
     * Set in onStop and cleared in onStart. While it is true, the sync code neither shows nor
     * dismisses dialogs, so download callbacks that arrive after the activity has stopped do not
     * touch its windows; onDestroy dismisses whatever is still showing.
     */
    boolean isfinish;
    /**
     * Counters for the first-sync frame and category batches. Both the success and the error
     * callback add one, so a batch ends when its count equals the list size whatever the outcome;
     * they start at 0 and are never reset, which works because only one first-sync path runs per
     * activity instance.
     */
    int total_downloaded_frames = 0, percentage_frame = 0;
    int total_downloaded_stickers = 0, percentage_stickers = 0;

    /**
     * Clears the flag that onStop sets, so a restarted activity shows and dismisses its dialogs
     * again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isfinish = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The locale is applied through GlobalFunction before any string resources are read for
        // dialogs, notes or URLs below.
        globalFunction = new GlobalFunction(this);
        globalFunction.set_locale_language();
        framesDbHelper = new FramesDbHelper(this);
        // The database is opened here and closed in onDestroy, not when the activity stops while
        // the catalogue task is still writing to it on its own thread.
        framesDbHelper.openDataBase();
        // Only the call is made here; the returned instance is not kept.
        FirebaseInstanceId.getInstance();

        connectionDetector = new ConnectionDetector(this);
        // Adds the fullscreen flag to the window, hiding the status bar while the splash and its
        // progress dialogs are shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Shared inflater for the dialog_progress layout that every download dialog in this class
        // uses.
        inflater = LayoutInflater.from(this);

        sharedPreferenceManager = new SharedPreferenceManager(this);
        // The activity passes itself as handler, so onBillingInitialized runs once the library is
        // ready and checks the remove_ad product.
        billingProcessor = new BillingProcessor(this,
                getResources().getString(R.string.base64), this);

        // Read once here and sent by getnewdata; the delayed task below reads the stored sync time
        // from preferences again to choose its path.
        last_synced_time = sharedPreferenceManager.getlast_sync_time();
        category_id = sharedPreferenceManager.getCategoryid();

        final ContextWrapper contextWrapper = new ContextWrapper(Splash.this);
        // getDir returns, creating it when needed, a private directory named by the
        // app_name_feedback resource; only the frame folder inside it is tested, and its absence
        // is treated as a first launch.
        File directory = contextWrapper.getDir(getResources().getString(R.string.app_name_feedback), Context.MODE_PRIVATE);
        final File Frame_Directory = new File(directory.getAbsolutePath(),
                getResources().getString(R.string.frame_directory_name));

        // Created on the main thread, so the delayed Runnable also runs there and may build
        // dialogs, start tasks and start activities directly.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Both storage permissions must be granted; if either is missing the activity
                // hands over to GetPermission and finishes without any sync.
                if (weHavePermissionTowriteExternalStorage() && weHavePermissionToReadExternalStorage()) {
                    // With no frame folder, makedirectories creates the folders first and
                    // downloadimages then sets up the dialog and posts the full package request.
                    if (!Frame_Directory.exists()) {
                        //Folder not Exists
                        globalFunction.makedirectories();
                        downloadimages();
                    } else {
                        // An empty stored sync time means no sync has completed yet, so frames
                        // left pending by an earlier attempt are retried instead of asking the
                        // server for changes.
                        if (sharedPreferenceManager.getlast_sync_time().equals("")) {

                            // The cursor rows are copied into frame_arraylist before the cursor
                            // closes, because the download callbacks look frames up by index long
                            // after this Runnable has returned.
                            Cursor c = framesDbHelper.getRemainingFramedata();
                            frame_arraylist.clear();
                            if (c != null) {
                                if (c.getCount() > 0) {
                                    if (c.moveToFirst()) {
                                        do {
                                            frame_arraylist.add(new
                                                    Frame_Arraylist(/* id */ c.getString(1),
                                                    /* photo*/ c.getString(4),
                                                    /*photo_url*/ c.getString(5),
                                                    /*root_path*/ c.getString(6)));
                                        } while (c.moveToNext());
                                    }
                                } else {
                                    // No pending frames in the database is handled like a fresh
                                    // install, so the whole package list is fetched again, and
                                    // that fetch alone goes on to the sticker step.
                                    c.close();
                                    globalFunction.makedirectories();
                                    downloadimages();
                                    return;
                                }
                                c.close();
                            } else {
                                globalFunction.makedirectories();
                                downloadimages();
                                return;
                            }

                            // Only reached with pending frames; the branches above that start the
                            // full fetch return, so only one flow runs.
                            if (frame_arraylist.size() > 0) {

                                // The dialog shows the number of finished downloads over the total
                                // and cannot be cancelled by touch or back, so it stays until the
                                // last frame reports.
                                AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                                final View dialogview = inflater.inflate(R.layout.dialog_progress, null);
                                builder.setView(dialogview);
                                alertDialog_main = builder.create();
                                alertDialog_main.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialog_main.setCanceledOnTouchOutside(false);
                                alertDialog_main.setCancelable(false);
                                tv_note = dialogview.findViewById(R.id.tv_note);
                                tv_note.setText(getResources().getString(R.string.please_wait_text1) + " & " + getResources().getString(R.string.dontminimizeapp));
                                progress_image_download_main = dialogview.findViewById(R.id.progress_image_download);
                                tv_image_downloaded_main = dialogview.findViewById(R.id.tv_image_downloaded);
                                tv_images_total_main = dialogview.findViewById(R.id.tv_images_total);
                                alertDialog_main.getWindow().setGravity(Gravity.CENTER);

                                // After onStop the dialog is built but not shown; the callbacks
                                // still update its views, which needs no window.
                                if (isfinish) {

                                } else {
                                    alertDialog_main.show();
                                }

                                tv_image_downloaded_main.setText("0");
                                tv_images_total_main.setText("/" + frame_arraylist.size());

                                // All downloads are queued at once, and finalI is captured so each
                                // callback updates the row of its own frame even though they may
                                // finish in any order.
                                for (int i = 0; i < frame_arraylist.size(); i++) {

                                    final int finalI = i;

                                    // The URL is the row's stored base URL, a slash and the file
                                    // name, and the file is saved under that same name in the
                                    // frame folder.
                                    PRDownloader.download(frame_arraylist.get(i).getPhoto_url() + "/" + frame_arraylist.get(i).getPhoto(),
                                            globalFunction.getFrameDirectorypath(),
                                            frame_arraylist.get(i).getPhoto()).build().
                                            setOnProgressListener(new OnProgressListener() {
                                                // Byte-level progress is not shown; the bar only
                                                // moves when a whole file has finished.
                                                @Override
                                                public void onProgress(Progress progress) {

                                                }
                                            }).start(new OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {

                                            // Integer division gives the bar value: with 3 frames
                                            // the counts 1, 2 and 3 give 33, 66 and 100. No
                                            // division by zero is possible, since callbacks exist
                                            // only when the list is not empty.
                                            total_downloaded_frames++;
                                            percentage_frame = (total_downloaded_frames * 100) / frame_arraylist.size();
                                            progress_image_download_main.setProgress(percentage_frame);
                                            tv_image_downloaded_main.setText("" + total_downloaded_frames);

                                            // The flag is written only when the row still exists;
                                            // a row removed in the meantime is left alone.
                                            Cursor c = framesDbHelper.Checkifframesexist(frame_arraylist.get(finalI).getId());
                                            if (c != null) {
                                                if (c.getCount() > 0) {
                                                    framesDbHelper.update_frame_data(frame_arraylist.get(finalI).getId(),
                                                            "1");
                                                }
                                                c.close();
                                            }

                                            // Whichever callback comes last, success or error,
                                            // closes the frame dialog and moves on to the pending
                                            // sticker categories.
                                            if (total_downloaded_frames == frame_arraylist.size()) {
                                                if (isfinish) {

                                                } else {
                                                    alertDialog_main.dismiss();
                                                }
                                                checkstickerdata();
                                            }
                                        }

                                        @Override
                                        public void onError(Error error) {

                                            // A failed frame still counts towards the total, so a
                                            // broken URL cannot hold the sync open, but its flag
                                            // goes back to "0" so it stays marked as not
                                            // downloaded.
                                            total_downloaded_frames++;
                                            percentage_frame = (total_downloaded_frames * 100) / frame_arraylist.size();
                                            progress_image_download_main.setProgress(percentage_frame);
                                            tv_image_downloaded_main.setText("" + total_downloaded_frames);

                                            Cursor c = framesDbHelper.Checkifframesexist(frame_arraylist.get(finalI).getId());
                                            if (c != null) {
                                                if (c.getCount() > 0) {
                                                    framesDbHelper.update_frame_data(frame_arraylist.get(finalI).getId(),
                                                            "0");
                                                }
                                                c.close();
                                            }

                                            // Same hand-over as the success callback, so the
                                            // category step runs once when the final frame
                                            // reports, whatever its result.
                                            if (total_downloaded_frames == frame_arraylist.size()) {
                                                if (isfinish) {

                                                } else {
                                                    alertDialog_main.dismiss();
                                                }
                                                checkstickerdata();
                                            }
                                        }
                                    });
                                }
                            } else {
                                checkstickerdata();
                            }
                        } else {
                            // With a stored sync time, the delta request runs only when
                            // ConnectionDetector reports a connection; offline, the editor opens
                            // with whatever the database and folders already hold.
                            if (connectionDetector.isConnectingToInternet()) { //Internet Available
                                /*get all newly updated data*/
                                new getnewdata().execute();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), MainActivity_new.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                } else {
                    // Missing storage permission leads to GetPermission instead of the editor, and
                    // finish keeps the splash off the back stack.
                    Intent intent = new Intent(getApplicationContext(), GetPermission.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, Constants.splash_time);
    }

    /**
     * Checks one permission with the support library; the delayed task requires this and the read
     * check to both return true.
     */
    private boolean weHavePermissionTowriteExternalStorage() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private boolean weHavePermissionToReadExternalStorage() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only the remove_ad product is acted on; any other product id is ignored. The flag lives in
     * preferences, so it outlasts this activity.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        if (productId.equals("remove_ad")) {
            sharedPreferenceManager.set_Remove_Ad(true);
        }
    }

    /**
     * Billing errors are not acted on; none of the sync paths here wait on billing.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    /**
     * Restores the remove_ad flag from an earlier purchase once the library is ready; nothing here
     * clears the flag when the product is not owned.
     */
    @Override
    public void onBillingInitialized() {
        if (billingProcessor.isPurchased("remove_ad")) {
            sharedPreferenceManager.set_Remove_Ad(true);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    /**
     * Retries sticker category images that are still marked not downloaded, then stores
     * last_synced and opens the editor. If there are none, or the query returns null, it does so
     * at once. last_synced is empty here unless a first sync with no new frames set it.
     */
    public void checkstickerdata() {

        Cursor c = framesDbHelper.getRemainingStickerdata();
        category_sticker_arraylist.clear();
        // An empty result and a null cursor both store last_synced and open the editor at once;
        // the category list then stays empty, so the download block below is skipped.
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        category_sticker_arraylist.add(new Category_Sticker_Arraylist(/* id */ c.getString(1),
                                /* category_name*/ c.getString(5),
                                /* photo*/ c.getString(3),
                                "no",
                                /*photo_url*/ c.getString(4)));
                    } while (c.moveToNext());
                }
            } else {
                sharedPreferenceManager.setlast_synced(last_synced);
                Intent intent = new Intent(getApplicationContext(), MainActivity_new.class);
                startActivity(intent);
                finish();
            }
            c.close();
        } else {
            sharedPreferenceManager.setlast_synced(last_synced);
            Intent intent = new Intent(getApplicationContext(), MainActivity_new.class);
            startActivity(intent);
            finish();
        }
        // Each category gets a folder named after it, created if absent, while its own image is
        // saved directly in the category root rather than inside that folder.
        if (category_sticker_arraylist.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
            final View dialogview = inflater.inflate(R.layout.dialog_progress, null);
            builder.setView(dialogview);
            alertDialog_sub = builder.create();
            alertDialog_sub.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog_sub.setCanceledOnTouchOutside(false);
            alertDialog_sub.setCancelable(false);
            progress_image_download_sub = dialogview.findViewById(R.id.progress_image_download);
            tv_image_downloaded_sub = dialogview.findViewById(R.id.tv_image_downloaded);
            tv_images_total_sub = dialogview.findViewById(R.id.tv_images_total);
            tv_note = dialogview.findViewById(R.id.tv_note);
            tv_note.setText(getResources().getString(R.string.please_wait_text2));
            alertDialog_sub.getWindow().setGravity(Gravity.CENTER);

            // After onStop the category dialog is built but not shown; its views are still updated
            // by the callbacks.
            if (isfinish) {

            } else {
                alertDialog_sub.show();
            }

            tv_image_downloaded_sub.setText("0");
            tv_images_total_sub.setText("/" + category_sticker_arraylist.size());

            for (int i = 0; i < category_sticker_arraylist.size(); i++) {
                Sub_Category_Directory = new File(globalFunction.getCategoryDirectorypath(),
                        category_sticker_arraylist.get(i).getCategory_name());
                if (!Sub_Category_Directory.exists()) {
                    //Folder not exists
                    Sub_Category_Directory.mkdirs();
                }

                final int finalI = i;
                // Unlike the frame URLs, the base URL and file name are joined with no separator
                // added, so the stored base URL is expected to end with its own slash.
                PRDownloader.download(category_sticker_arraylist.get(i).getPhoto_url() +
                                category_sticker_arraylist.get(i).getPhoto(),
                        globalFunction.getCategoryDirectorypath(),
                        category_sticker_arraylist.get(i).getPhoto()).build().
                        setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {

                            }
                        }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        // With 4 categories the counts 1 to 4 give 25, 50, 75 and 100 on the bar;
                        // both callbacks add one, so failures move it too.
                        total_downloaded_stickers++;
                        percentage_stickers = (total_downloaded_stickers * 100) / category_sticker_arraylist.size();
                        progress_image_download_sub.setProgress(percentage_stickers);
                        tv_image_downloaded_sub.setText("" + total_downloaded_stickers);

                        // The category row is looked up again rather than assumed, and its flag is
                        // written only when it still exists.
                        Cursor c = framesDbHelper.Checkifstickercatexist(category_sticker_arraylist.get(finalI).getId());
                        if (c != null) {
                            if (c.getCount() > 0) {
                                framesDbHelper.update_stickercat_data(category_sticker_arraylist.get(finalI).getId(),
                                        "1");
                            }
                            c.close();

                        }

                        // The last callback, success or error, stores last_synced and opens the
                        // editor; categories that failed keep flag "0".
                        if (total_downloaded_stickers == category_sticker_arraylist.size()) {
                            if (isfinish) {

                            } else {
                                alertDialog_sub.dismiss();
                            }

                            sharedPreferenceManager.setlast_synced(last_synced);
                            Intent intent = new Intent(getApplicationContext(), MainActivity_new.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Error error) {

                        // A failed category still counts, so the sync can finish, and it is set
                        // back to "0" so it stays marked as not downloaded.
                        total_downloaded_stickers++;
                        percentage_stickers = (total_downloaded_stickers * 100) / category_sticker_arraylist.size();
                        progress_image_download_sub.setProgress(percentage_stickers);
                        tv_image_downloaded_sub.setText("" + total_downloaded_stickers);

                        Cursor c = framesDbHelper.Checkifstickercatexist(category_sticker_arraylist.get(finalI).getId());
                        if (c != null) {
                            if (c.getCount() > 0) {
                                framesDbHelper.update_stickercat_data(category_sticker_arraylist.get(finalI).getId(),
                                        "0");
                            }
                            c.close();

                        }

                        if (total_downloaded_stickers == category_sticker_arraylist.size()) {
                            if (isfinish) {

                            } else {
                                alertDialog_sub.dismiss();
                            }

                            sharedPreferenceManager.setlast_synced(last_synced);
                            Intent intent = new Intent(getApplicationContext(), MainActivity_new.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Deletes a folder tree depth first: files are removed, sub-folders recurse, and the folder
     * itself goes last, since File.delete only removes empty folders. The result is that of the
     * final delete; failures inside are not reported. A folder whose listing returns null is left
     * in place and reported as true. The one caller checks the path with isWithin first.
     */
    public boolean deleteDirectory(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (null == files) {
                    return true;
                }
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            } else {
                dir.delete();
            }
        }
        return (dir.delete());
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes . and .. segments and follows
     * links, then requires the target to start with the base plus a separator. Example: base
     * /d/Frames with photo a.png gives /d/Frames/a.png, inside; ../a.png gives /d/a.png, outside;
     * /d/FramesX/a.png fails because of the separator. The base itself is not counted as inside,
     * and an IOException gives false, so callers skip the entry.
     */
    private boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches the complete catalogue for this package on a background thread and records every
     * frame and sticker category not yet in the database; on the main thread it then downloads
     * those frames, then those categories, stores the sync time and opens the editor. Only
     * downloadimages starts it, after building alertDialog_main.
     */
    public class getFramesByPackage extends AsyncTask<Void, Object, Void> {

        /**
         * These fields hide the activity's fields of the same names, so values parsed here are
         * seen by this task's onPostExecute but not by checkstickerdata or getnewdata; last_synced
         * is copied across only when there are no new frames.
         */
        int responseCode;
        String status = "", msg = "", frame_photo_url = "", sticker_photo_url = "", last_synced = "";

        public getFramesByPackage() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The shared busy dialog from GlobalFunction covers the network request and is hidden
            // first thing in onPostExecute.
            if (isfinish) {

            } else {
                globalFunction.showdialog();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // The service name is appended to the base URL resource, and the parameters travel
                // in the POST body below.
                URL url = new URL(getResources().getString(R.string.url) + "getFramesByPackage?");
                // A form body with the package name and the fixed os value, each URL-encoded as
                // UTF-8, so the result is plain ASCII.
                String data = "package=" + URLEncoder.encode(getPackageName(), "UTF-8") +
                        "&os=" + URLEncoder.encode("android", "UTF-8");
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                // Fixed-length streaming needs the exact byte count; because the encoded body is
                // ASCII, getBytes gives the same length in any platform charset.
                con.setFixedLengthStreamingMode(data.getBytes().length);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.addRequestProperty("Cache-Control", "no-cache");
                PrintWriter printWriter = new PrintWriter(con.getOutputStream());
                printWriter.print(data);
                printWriter.close();
                // getResponseCode sends the request and reads the status. For an error status such
                // as 404, getInputStream below throws, so the catch is reached with responseCode
                // already set and onPostExecute still routes on it.
                responseCode = con.getResponseCode();
                StringBuilder response_data = new StringBuilder();
                Scanner scanner = new Scanner(con.getInputStream());
                while (scanner.hasNextLine()) {
                    response_data.append(scanner.nextLine());
                }
                scanner.close();
                // Only a 200 body is parsed. The two photo base URLs are saved to preferences
                // before status is checked, so they are stored even for a non-success reply.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonObject = new JSONObject(response_data.toString());
                    status = jsonObject.getString("status");
                    msg = jsonObject.getString("message");

                    frame_photo_url = jsonObject.getString("frame_photo_url");
                    sharedPreferenceManager.setframe_photo_url(frame_photo_url);

                    sticker_photo_url = jsonObject.getString("sticker_photo_url");
                    sharedPreferenceManager.setsticker_photo_url(sticker_photo_url);

                    last_synced = jsonObject.getString("last_synced");

                    if (status.equals("success")) {
                        if (jsonObject.has("Frames")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Frames");
                            // Cleared only when the key is present; the sticker category list is
                            // not cleared in this task and is only added to.
                            frame_arraylist.clear();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String id = jsonArray.getJSONObject(j).getString("id");
                                String category_id = jsonArray.getJSONObject(j).getString("category_id");
                                // Every frame carries a category_id and each one overwrites the
                                // stored value, so preferences end up with the category_id of the
                                // last frame parsed.
                                sharedPreferenceManager.setCategory_id(category_id);
                                String name = jsonArray.getJSONObject(j).getString("name");
                                String photo = jsonArray.getJSONObject(j).getString("photo");
                                // A frame whose photo name would resolve outside the frame folder
                                // is skipped before anything is stored or queued.
                                if (!isWithin(new File(globalFunction.getFrameDirectorypath()),
                                        new File(globalFunction.getFrameDirectorypath(), photo))) {
                                    continue;
                                }
                                // display_order must parse as an integer; a NumberFormatException
                                // ends parsing in the catch below, with earlier rows already
                                // inserted and status already set.
                                int display_order = Integer.parseInt(jsonArray.getJSONObject(j).getString("display_order"));

                                // Only frames with no existing row are queued and inserted with
                                // flag "0", and a null cursor is treated as no row; frames already
                                // present, downloaded or not, are not queued by this task.
                                Cursor c = framesDbHelper.Checkifframesexist(id);
                                if (c != null) {
                                    if (c.getCount() > 0) {
                                    } else {
                                        frame_arraylist.add(new Frame_Arraylist(id, photo,
                                                frame_photo_url, getResources().getString(R.string.frame_directory_name)));
                                        /* Inserting Data */
                                        framesDbHelper.insertframes(id, category_id, name,
                                                photo, frame_photo_url, getResources().getString(R.string.frame_directory_name), "0", display_order);
                                    }
                                    c.close();

                                } else {
                                    frame_arraylist.add(new Frame_Arraylist(id, photo,
                                            frame_photo_url, getResources().getString(R.string.frame_directory_name)));
                                    /* Inserting Data */
                                    framesDbHelper.insertframes(id, category_id, name,
                                            photo, frame_photo_url, getResources().getString(R.string.frame_directory_name), "0", display_order);
                                }
                            }
                        }

                        if (jsonObject.has("Stickers")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Stickers");
                            // The whole sticker array is saved to preferences as JSON text before
                            // any entry is filtered or checked against the database.
                            sharedPreferenceManager.setsticker_json_array(jsonArray.toString());
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String id = jsonArray.getJSONObject(j).getString("id");
                                String name = jsonArray.getJSONObject(j).getString("name");
                                String photo = jsonArray.getJSONObject(j).getString("photo");
                                File category_base = new File(globalFunction.getCategoryDirectorypath());
                                // Both the category name, used later as a folder name, and the
                                // image name must resolve inside the category root, or the entry
                                // is skipped.
                                if (!isWithin(category_base, new File(category_base, name))
                                        || !isWithin(category_base, new File(category_base, photo))) {
                                    continue;
                                }
                                String photo_url = jsonArray.getJSONObject(j).getString("photo_url");
                                // A non-numeric display_order stops parsing here too, leaving the
                                // categories handled so far inserted.
                                int display_order = Integer.parseInt(jsonArray.getJSONObject(j).getString("display_order"));

                                // As with frames, only categories without a row are queued and
                                // inserted with flag "0"; existing rows are left as they are.
                                Cursor c = framesDbHelper.Checkifstickercatexist(id);
                                if (c != null) {
                                    if (c.getCount() > 0) {

                                    } else {
                                        category_sticker_arraylist.add(new Category_Sticker_Arraylist(id,
                                                name, photo, "no", photo_url));
                                        /* Inserting Data */
                                        framesDbHelper.insertsticker_category(id, name, photo,
                                                photo_url, name, "0", display_order);
                                    }
                                    c.close();

                                } else {
                                    category_sticker_arraylist.add(new Category_Sticker_Arraylist(id,
                                            name, photo, "no", photo_url));
                                    /* Inserting Data */
                                    framesDbHelper.insertsticker_category(id, name, photo,
                                            photo_url, name, "0", display_order);
                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed; onPostExecute then decides from whatever
                // responseCode and status had been set before it.
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (isfinish) {

                } else {
                    // Hides the busy dialog shown in onPreExecute unless the activity has stopped.
                    globalFunction.hidedialog();
                }

                // Only a 200 reply with status success starts downloads; alertDialog_main was
                // built by downloadimages, so it is shown here rather than created.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    if (status.equals("success")) {
                        if (isfinish) {

                        } else {
                            alertDialog_main.show();
                        }

                        tv_image_downloaded_main.setText("0");
                        tv_images_total_main.setText("/" + frame_arraylist.size());

                        // With an empty frame list no callback fires, so the sticker step is
                        // started after this loop instead.
                        for (int i = 0; i < frame_arraylist.size(); i++) {

                            final int finalI = i;

                            // This task's frame_photo_url, a slash and the file name form the URL;
                            // the file keeps its name in the frame folder.
                            PRDownloader.download(frame_photo_url + "/" + frame_arraylist.get(i).getPhoto(),
                                    globalFunction.getFrameDirectorypath(),
                                    frame_arraylist.get(i).getPhoto()).build().
                                    setOnProgressListener(new OnProgressListener() {
                                        @Override
                                        public void onProgress(Progress progress) {

                                        }
                                    }).start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {

                                    // With 2 new frames the bar reads 50 and then 100; both
                                    // callbacks add one, so the frame step ends whatever the
                                    // outcome.
                                    total_downloaded_frames++;
                                    percentage_frame = (total_downloaded_frames * 100) / frame_arraylist.size();
                                    progress_image_download_main.setProgress(percentage_frame);
                                    tv_image_downloaded_main.setText("" + total_downloaded_frames);

                                    Cursor c = framesDbHelper.Checkifframesexist(frame_arraylist.get(finalI).getId());
                                    if (c != null) {
                                        if (c.getCount() > 0) {
                                            framesDbHelper.update_frame_data(frame_arraylist.get(finalI).getId(),
                                                    "1");
                                        }
                                        c.close();
                                    }

                                    // The last frame callback closes the frame dialog and builds
                                    // the category dialog. The same block is repeated in onError
                                    // below, so a change to this step belongs in both.
                                    if (total_downloaded_frames == frame_arraylist.size()) {
                                        if (isfinish) {

                                        } else {
                                            alertDialog_main.dismiss();
                                        }

                                        AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                                        final View dialogview = inflater.inflate(R.layout.dialog_progress, null);
                                        builder.setView(dialogview);
                                        alertDialog_sub = builder.create();
                                        alertDialog_sub.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        alertDialog_sub.setCanceledOnTouchOutside(false);
                                        alertDialog_sub.setCancelable(false);
                                        progress_image_download_sub = dialogview.findViewById(R.id.progress_image_download);
                                        tv_image_downloaded_sub = dialogview.findViewById(R.id.tv_image_downloaded);
                                        tv_images_total_sub = dialogview.findViewById(R.id.tv_images_total);
                                        tv_note = dialogview.findViewById(R.id.tv_note);
                                        tv_note.setText(getResources().getString(R.string.please_wait_text2));
                                        alertDialog_sub.getWindow().setGravity(Gravity.CENTER);

                                        if (isfinish) {

                                        } else {
                                            alertDialog_sub.show();
                                        }

                                        tv_image_downloaded_sub.setText("0");
                                        // The total is the number of categories queued by
                                        // doInBackground in this run.
                                        tv_images_total_sub.setText("/" + category_sticker_arraylist.size());

                                        try {
                                            for (int i = 0; i < category_sticker_arraylist.size(); i++) {
                                                Sub_Category_Directory = new File(globalFunction.getCategoryDirectorypath(),
                                                        category_sticker_arraylist.get(i).getCategory_name());
                                                if (!Sub_Category_Directory.exists()) {
                                                    //Folder not exists
                                                    Sub_Category_Directory.mkdirs();
                                                }

                                                final int finalI1 = i;
                                                // The category base URL and file name are joined
                                                // with no separator, as in checkstickerdata.
                                                PRDownloader.download(category_sticker_arraylist.get(i).getPhoto_url() +
                                                                category_sticker_arraylist.get(i).getPhoto(),
                                                        globalFunction.getCategoryDirectorypath(),
                                                        category_sticker_arraylist.get(i).getPhoto()).build().
                                                        setOnProgressListener(new OnProgressListener() {
                                                            @Override
                                                            public void onProgress(Progress progress) {

                                                            }
                                                        }).start(new OnDownloadListener() {
                                                    @Override
                                                    public void onDownloadComplete() {

                                                        total_downloaded_stickers++;
                                                        percentage_stickers = (total_downloaded_stickers * 100) / category_sticker_arraylist.size();
                                                        progress_image_download_sub.setProgress(percentage_stickers);
                                                        tv_image_downloaded_sub.setText("" + total_downloaded_stickers);

                                                        Cursor c = framesDbHelper.Checkifstickercatexist(category_sticker_arraylist.get(finalI1).getId());
                                                        if (c != null) {
                                                            if (c.getCount() > 0) {
                                                                framesDbHelper.update_stickercat_data(category_sticker_arraylist.get(finalI1).getId(),
                                                                        "1");
                                                            }

                                                            c.close();
                                                        }

                                                        // When every category has reported, this task's
                                                        // last_synced is stored and the editor opened;
                                                        // categories that failed keep flag "0".
                                                        if (total_downloaded_stickers == category_sticker_arraylist.size()) {
                                                            if (isfinish) {

                                                            } else {
                                                                alertDialog_sub.dismiss();
                                                            }

                                                            /*store last synced date*/
                                                            sharedPreferenceManager.setlast_synced(last_synced);

                                                            intent_perform();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Error error) {

                                                        // A failed category still counts towards the total
                                                        // and is set back to "0", so one failure cannot hold
                                                        // the sync open.
                                                        total_downloaded_stickers++;
                                                        percentage_stickers = (total_downloaded_stickers * 100) / category_sticker_arraylist.size();
                                                        progress_image_download_sub.setProgress(percentage_stickers);
                                                        tv_image_downloaded_sub.setText("" + total_downloaded_stickers);

                                                        Cursor c = framesDbHelper.Checkifstickercatexist(category_sticker_arraylist.get(finalI1).getId());
                                                        if (c != null) {
                                                            if (c.getCount() > 0) {
                                                                framesDbHelper.update_stickercat_data(category_sticker_arraylist.get(finalI1).getId(),
                                                                        "0");
                                                            }

                                                            c.close();
                                                        }

                                                        if (total_downloaded_stickers == category_sticker_arraylist.size()) {
                                                            if (isfinish) {

                                                            } else {
                                                                alertDialog_sub.dismiss();
                                                            }

                                                            /*store last synced date*/
                                                            sharedPreferenceManager.setlast_synced(last_synced);

                                                            intent_perform();
                                                        }
                                                    }
                                                });
                                            }
                                            // With no new sticker categories no callback fires,
                                            // so the sync ends here.
                                            if (category_sticker_arraylist.size() == 0) {
                                                if (isfinish) {

                                                } else {
                                                    alertDialog_sub.dismiss();
                                                }
                                                sharedPreferenceManager.setlast_synced(last_synced);
                                                intent_perform();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                                @Override
                                public void onError(Error error) {

                                    // A failed frame advances the count and is flagged "0";
                                    // everything after that mirrors the success callback, so the
                                    // category step also starts when the final report is a
                                    // failure.
                                    total_downloaded_frames++;
                                    percentage_frame = (total_downloaded_frames * 100) / frame_arraylist.size();
                                    progress_image_download_main.setProgress(percentage_frame);
                                    tv_image_downloaded_main.setText("" + total_downloaded_frames);

                                    Cursor c = framesDbHelper.Checkifframesexist(frame_arraylist.get(finalI).getId());
                                    if (c != null) {
                                        if (c.getCount() > 0) {
                                            framesDbHelper.update_frame_data(frame_arraylist.get(finalI).getId(),
                                                    "0");
                                        }

                                        c.close();
                                    }

                                    if (total_downloaded_frames == frame_arraylist.size()) {
                                        if (isfinish) {

                                        } else {
                                            alertDialog_main.dismiss();
                                        }

                                        AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                                        final View dialogview = inflater.inflate(R.layout.dialog_progress, null);
                                        builder.setView(dialogview);
                                        alertDialog_sub = builder.create();
                                        alertDialog_sub.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        alertDialog_sub.setCanceledOnTouchOutside(false);
                                        alertDialog_sub.setCancelable(false);
                                        progress_image_download_sub = dialogview.findViewById(R.id.progress_image_download);
                                        tv_image_downloaded_sub = dialogview.findViewById(R.id.tv_image_downloaded);
                                        tv_images_total_sub = dialogview.findViewById(R.id.tv_images_total);
                                        tv_note = dialogview.findViewById(R.id.tv_note);
                                        tv_note.setText(getResources().getString(R.string.please_wait_text2));
                                        alertDialog_sub.getWindow().setGravity(Gravity.CENTER);

                                        if (isfinish) {

                                        } else {
                                            alertDialog_sub.show();
                                        }

                                        tv_image_downloaded_sub.setText("0");
                                        // Same category step as in the success callback, with the
                                        // same totals and hand-over to intent_perform.
                                        tv_images_total_sub.setText("/" + category_sticker_arraylist.size());

                                        try {
                                            for (int i = 0; i < category_sticker_arraylist.size(); i++) {
                                                Sub_Category_Directory = new File(globalFunction.getCategoryDirectorypath(),
                                                        category_sticker_arraylist.get(i).getCategory_name());
                                                if (!Sub_Category_Directory.exists()) {
                                                    //Folder not exists
                                                    Sub_Category_Directory.mkdirs();
                                                }

                                                final int finalI1 = i;
                                                PRDownloader.download(category_sticker_arraylist.get(i).getPhoto_url() +
                                                                category_sticker_arraylist.get(i).getPhoto(),
                                                        globalFunction.getCategoryDirectorypath(),
                                                        category_sticker_arraylist.get(i).getPhoto()).build().
                                                        setOnProgressListener(new OnProgressListener() {
                                                            @Override
                                                            public void onProgress(Progress progress) {

                                                            }
                                                        }).start(new OnDownloadListener() {
                                                    @Override
                                                    public void onDownloadComplete() {

                                                        total_downloaded_stickers++;
                                                        percentage_stickers = (total_downloaded_stickers * 100) / category_sticker_arraylist.size();
                                                        progress_image_download_sub.setProgress(percentage_stickers);
                                                        tv_image_downloaded_sub.setText("" + total_downloaded_stickers);

                                                        Cursor c = framesDbHelper.Checkifstickercatexist(category_sticker_arraylist.get(finalI1).getId());
                                                        if (c != null) {
                                                            if (c.getCount() > 0) {
                                                                framesDbHelper.update_stickercat_data(category_sticker_arraylist.get(finalI1).getId(),
                                                                        "1");
                                                            }
                                                            c.close();

                                                        }

                                                        if (total_downloaded_stickers == category_sticker_arraylist.size()) {
                                                            if (isfinish) {

                                                            } else {
                                                                alertDialog_sub.dismiss();
                                                            }

                                                            /*store last synced date*/
                                                            sharedPreferenceManager.setlast_synced(last_synced);

                                                            intent_perform();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Error error) {

                                                        // Mirrors the category error path above: the count
                                                        // advances and the flag returns to "0".
                                                        total_downloaded_stickers++;
                                                        percentage_stickers = (total_downloaded_stickers * 100) / category_sticker_arraylist.size();
                                                        progress_image_download_sub.setProgress(percentage_stickers);
                                                        tv_image_downloaded_sub.setText("" + total_downloaded_stickers);

                                                        Cursor c = framesDbHelper.Checkifstickercatexist(category_sticker_arraylist.get(finalI1).getId());
                                                        if (c != null) {
                                                            if (c.getCount() > 0) {
                                                                framesDbHelper.update_stickercat_data(category_sticker_arraylist.get(finalI1).getId(),
                                                                        "0");
                                                            }
                                                            c.close();

                                                        }

                                                        if (total_downloaded_stickers == category_sticker_arraylist.size()) {
                                                            if (isfinish) {

                                                            } else {
                                                                alertDialog_sub.dismiss();
                                                            }

                                                            /*store last synced date*/
                                                            sharedPreferenceManager.setlast_synced(last_synced);

                                                            intent_perform();
                                                        }
                                                    }
                                                });
                                            }
                                            // With no new sticker categories no callback fires,
                                            // so the sync ends here.
                                            if (category_sticker_arraylist.size() == 0) {
                                                if (isfinish) {

                                                } else {
                                                    alertDialog_sub.dismiss();
                                                }
                                                sharedPreferenceManager.setlast_synced(last_synced);
                                                intent_perform();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                        }
                        // No new frames: checkstickerdata fetches the categories still marked "0"
                        // and stores this sync's last_synced before it opens the editor.
                        if (frame_arraylist.size() == 0) {
                            if (isfinish) {

                            } else {
                                alertDialog_main.dismiss();
                            }
                            // The response's last_synced lives in this task's own field; it is
                            // copied to the activity's field because checkstickerdata stores that
                            // one.
                            Splash.this.last_synced = last_synced;
                            checkstickerdata();
                        }
                    } else {
                        // A non-success status shows the server's message and opens the editor
                        // without storing a sync time, so the next launch fetches again.
                        globalFunction.showToast(msg);
                        intent_perform();
                    }
                } else if (responseCode == HttpURLConnection.HTTP_CREATED) {
                    intent_perform();
                } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    intent_perform();
                } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    intent_perform();
                } else {
                    intent_perform();
                }

            } catch (Exception e) {
                // An exception here is printed; nothing after it in this method runs.
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the editor and finishes the splash so back navigation does not return to it; the sync
     * paths call this once they end or give up.
     */
    private void intent_perform() {
        Intent intent = new Intent(getApplicationContext(), MainActivity_new.class);
        startActivity(intent);
        finish();
    }

    /**
     * Asks the service for changes since the stored sync time for the stored category, applying
     * inserts and deletes to the database in the background. On the main thread it then starts the
     * frame, category and sticker downloads, deletes removed files, stores the new sync time and
     * opens the editor without waiting. It reads and writes the activity's own status, msg and
     * responseCode fields.
     */
    public class getnewdata extends AsyncTask<Void, Object, Void> {

        public getnewdata() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (isfinish) {

            } else {
                // The busy dialog covers the request and is hidden first in onPostExecute.
                globalFunction.showdialog();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try
            {
                URL url = new URL(getResources().getString(R.string.url) + "getnewdata?");
                // Sends the category_id and sync time read from preferences in onCreate,
                // URL-encoded as UTF-8; the reply is expected to list changes since that time.
                String data = "category_id=" + URLEncoder.encode(category_id, "UTF-8") +
                        "&last_synced=" + URLEncoder.encode(last_synced_time, "UTF-8");
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setFixedLengthStreamingMode(data.getBytes().length);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.addRequestProperty("Cache-Control", "no-cache");
                PrintWriter printWriter = new PrintWriter(con.getOutputStream());
                printWriter.print(data);
                printWriter.close();
                // As in getFramesByPackage, an error status makes getInputStream throw, so the
                // catch is reached with responseCode set.
                responseCode = con.getResponseCode();
                StringBuilder response_data = new StringBuilder();
                Scanner scanner = new Scanner(con.getInputStream());
                while (scanner.hasNextLine()) {
                    response_data.append(scanner.nextLine());
                }
                scanner.close();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonObject = new JSONObject(response_data.toString());
                    status = jsonObject.getString("status");
                    msg = jsonObject.getString("message");

                    if (status.equals("success")) {
                        // frame_photo_url is replaced only on success; a failed reply keeps the
                        // previous value.
                        frame_photo_url = jsonObject.getString("frame_photo_url");
                    }

                    // Read whatever the status, but stored only by the success path in
                    // onPostExecute.
                    last_synced = jsonObject.getString("last_synced");

                    if (status.equals("success")) {

                        if (jsonObject.has("newFrames")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("newFrames");
                            // Each list is cleared only when its key is present in the response.
                            frame_arraylist.clear();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String id = jsonArray.getJSONObject(j).getString("id");
                                String category_id = jsonArray.getJSONObject(j).getString("category_id");
                                String name = jsonArray.getJSONObject(j).getString("name");
                                String photo = jsonArray.getJSONObject(j).getString("photo");
                                // A new frame whose photo would resolve outside the frame folder
                                // is skipped before any row is touched.
                                if (!isWithin(new File(globalFunction.getFrameDirectorypath()),
                                        new File(globalFunction.getFrameDirectorypath(), photo))) {
                                    continue;
                                }
                                // A non-numeric display_order ends parsing in the catch, leaving
                                // earlier changes applied and status already set to success.
                                int display_order = Integer.parseInt(jsonArray.getJSONObject(j).getString("display_order"));

                                Cursor c = framesDbHelper.Checkifframesexist(id);
                                if (c != null) {
                                    if (c.getCount() > 0) {
                                        // A frame whose download failed is still "0" and is queued
                                        // again, without a second row.
                                        if (c.moveToFirst() && c.getString(c.getColumnIndex(FramesDbHelper.IS_DOWNLOAD)).equals("0")) {
                                            frame_arraylist.add(new Frame_Arraylist(id, photo,
                                                    frame_photo_url, getResources().getString(R.string.frame_directory_name)));
                                        }
                                    } else {
                                        // A frame with no row, or a null cursor, is queued and
                                        // inserted with flag "0".
                                        frame_arraylist.add(new Frame_Arraylist(id, photo,
                                                frame_photo_url, getResources().getString(R.string.frame_directory_name)));
                                        /* Inserting Data */
                                        framesDbHelper.insertframes(id, category_id, name,
                                                photo, frame_photo_url, getResources().getString(R.string.frame_directory_name), "0", display_order);
                                    }
                                    c.close();
                                } else {
                                    frame_arraylist.add(new Frame_Arraylist(id, photo,
                                            frame_photo_url, getResources().getString(R.string.frame_directory_name)));
                                    /* Inserting Data */
                                    framesDbHelper.insertframes(id, category_id, name,
                                            photo, frame_photo_url, getResources().getString(R.string.frame_directory_name), "0", display_order);
                                }
                            }
                        }

                        if (jsonObject.has("deletedFrames")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("deletedFrames");
                            deleted_frame_arraylist.clear();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String id = jsonArray.getJSONObject(j).getString("id");
                                String photo = jsonArray.getJSONObject(j).getString("photo");

                                // No path check here; onPostExecute checks each path with isWithin
                                // before it deletes the file.
                                deleted_frame_arraylist.add(new Frame_Arraylist(id, photo,
                                        frame_photo_url, getResources().getString(R.string.frame_directory_name)));

                                // The row goes at once and the image file later, in onPostExecute,
                                // from deleted_frame_arraylist.
                                framesDbHelper.deleteframe(id);
                            }
                        }

                        if (jsonObject.has("newStickersCategory")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("newStickersCategory");
                            category_sticker_arraylist.clear();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String id = jsonArray.getJSONObject(j).getString("id");
                                String photo = jsonArray.getJSONObject(j).getString("photo");
                                String name = jsonArray.getJSONObject(j).getString("name");
                                File category_base = new File(globalFunction.getCategoryDirectorypath());
                                // The category name, later used as a folder name, and its image
                                // name must both resolve inside the category root.
                                if (!isWithin(category_base, new File(category_base, name))
                                        || !isWithin(category_base, new File(category_base, photo))) {
                                    continue;
                                }
                                String photo_url = jsonArray.getJSONObject(j).getString("photo_url");
                                int display_order = Integer.parseInt(jsonArray.getJSONObject(j).getString("display_order"));

                                 Cursor c = framesDbHelper.Checkifstickercatexist(id);
                                if (c != null) {
                                    // An existing category gets its URL refreshed and its flag set
                                    // to "1"; one whose download failed, still "0", is queued again
                                    // and its download sets the flag.
                                    if (c.getCount() > 0) {
                                        if (c.moveToFirst() && c.getString(c.getColumnIndex(FramesDbHelper.STICKER_IS_DOWNLOAD)).equals("0")) {
                                            category_sticker_arraylist.add(new Category_Sticker_Arraylist(id,
                                                    name, photo, "no", photo_url));
                                        }
                                         /* Updating the Data */
                                        framesDbHelper.updatecatstickerpath(id,photo_url,"1");
                                    } else {
                                        // A category with no row is queued and inserted with flag
                                        // "0".
                                        category_sticker_arraylist.add(new Category_Sticker_Arraylist(id,
                                                name, photo, "no", photo_url));
                                    /* Inserting Data */
                                        framesDbHelper.insertsticker_category(id, name, photo,
                                                photo_url, name, "0", display_order);
                                    }
                                     c.close();

                                } else {
                                    category_sticker_arraylist.add(new Category_Sticker_Arraylist(id,
                                            name, photo, "no", photo_url));
                                        /* Inserting Data */
                                    framesDbHelper.insertsticker_category(id, name, photo,
                                            photo_url, name, "0", display_order);
                                }
                            }
                        }

                        if (jsonObject.has("deletedStickersCategory")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("deletedStickersCategory");
                            delete_category_sticker_arraylist.clear();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String id = jsonArray.getJSONObject(j).getString("id");
                                String photo = jsonArray.getJSONObject(j).getString("photo");
                                String name = jsonArray.getJSONObject(j).getString("name");
                                String photo_url = jsonArray.getJSONObject(j).getString("photo_url");

                                delete_category_sticker_arraylist.add(new Category_Sticker_Arraylist(id,
                                        name, photo, "no", photo_url));

                                // Only the database row is removed here; the folder named after
                                // the category is deleted in onPostExecute.
                                framesDbHelper.deletestickercat(id);
                            }
                        }

                        if (jsonObject.has("newStickers")) {
                            sticker_arraylist.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("newStickers");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String id = jsonArray.getJSONObject(j).getString("id");
                                String category_id = jsonArray.getJSONObject(j).getString("category_id");
                                String name = jsonArray.getJSONObject(j).getString("name");
                                String photo = jsonArray.getJSONObject(j).getString("photo");
                                String category_name = jsonArray.getJSONObject(j).getString("category_name");
                                File category_base = new File(globalFunction.getCategoryDirectorypath());
                                File sub_category = new File(category_base, category_name);
                                // The category folder must lie inside the category root, and the
                                // sticker image inside that folder, or the sticker is skipped.
                                if (!isWithin(category_base, sub_category)
                                        || !isWithin(sub_category, new File(sub_category, photo))) {
                                    continue;
                                }
                                String photo_url = jsonArray.getJSONObject(j).getString("photo_url");
                                int display_order = Integer.parseInt(jsonArray.getJSONObject(j).getString("display_order"));

                                Cursor c = framesDbHelper.Checkifstickersexist(id);
                                if (c != null) {
                                    if (c.getCount() > 0) {
                                        // A sticker whose download failed is still "0" and is
                                        // queued again.
                                        if (c.moveToFirst() && c.getString(c.getColumnIndex(FramesDbHelper.SUB_STICKER_IS_DOWNLOAD)).equals("0")) {
                                            sticker_arraylist.add(new Sticker_Arraylist(id,
                                                    category_id, photo, photo_url, category_name));
                                        }
                                    } else {
                                        // A sticker with no row is queued and inserted with flag
                                        // "0" under its category.
                                        sticker_arraylist.add(new Sticker_Arraylist(id,
                                                category_id, photo, photo_url, category_name));
                                        /* Inserting Data */
                                        framesDbHelper.insertstickerbycategory(id, category_id, name,
                                                photo, photo_url, category_name, "0", display_order);
                                    }
                                     c.close();
                                } else {
                                    sticker_arraylist.add(new Sticker_Arraylist(id,
                                            category_id, photo, photo_url, category_name));
                                        /* Inserting Data */
                                    framesDbHelper.insertstickerbycategory(id, category_id, name,
                                            photo, photo_url, category_name, "0", display_order);
                                }
                            }
                        }

                        if (jsonObject.has("deletedStickers")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("deletedStickers");
                            delete_sticker_arraylist.clear();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String id = jsonArray.getJSONObject(j).getString("id");
                                String category_id = jsonArray.getJSONObject(j).getString("category_id");
                                String photo = jsonArray.getJSONObject(j).getString("photo");
                                String category_name = jsonArray.getJSONObject(j).getString("category_name");

                                delete_sticker_arraylist.add(new Sticker_Arraylist(id,
                                        category_id, photo, "", category_name));

                                // The row is removed now and the file later, in onPostExecute.
                                framesDbHelper.deletesticker(id);
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception is printed and swallowed; changes applied before it stay in the
                // database.
                e.printStackTrace();
            }
            finally
            {
                if (con != null) {
                    con.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try
            {
                if (isfinish) {

                } else {
                    // Hides the busy dialog unless the activity has stopped.
                    globalFunction.hidedialog();
                }

                // Any other response code, or an exception before the status was set, opens the
                // editor with what is stored and keeps the old sync time.
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    if (status.equals("success"))
                    {
                        /*for updating frames*/
                        if (frame_arraylist.size() > 0) {
                            // Frame batch: a new dialog counts the queued frames; the batches
                            // below replace it when they have items of their own.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                            final View dialogview = inflater.inflate(R.layout.dialog_progress, null);
                            builder.setView(dialogview);
                            // The frame, category and sticker batches all store their dialog in
                            // alertDialog; a later batch dismisses the earlier dialog before it
                            // replaces the reference.
                            alertDialog = builder.create();
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            progress_image_download = dialogview.findViewById(R.id.progress_image_download);
                            tv_image_downloaded = dialogview.findViewById(R.id.tv_image_downloaded);
                            tv_images_total = dialogview.findViewById(R.id.tv_images_total);
                            tv_note = dialogview.findViewById(R.id.tv_note);
                            tv_note.setText(getResources().getString(R.string.please_wait_text1));
                            alertDialog.getWindow().setGravity(Gravity.CENTER);

                            if (isfinish) {
                            } else {
                                alertDialog.show();
                            }

                            // The total shown is the number of frames queued in doInBackground.
                            tv_image_downloaded.setText("0");
                            tv_images_total.setText("/" + frame_arraylist.size());

                            // Reset for this batch; the category and sticker batches below reset
                            // both fields again as they start.
                            imagecount = 0;
                            percentage = 0;
                            for (int i = 0; i < frame_arraylist.size(); i++) {

                                String folder_path = globalFunction.getFrameDirectorypath();
                                final int finalI = i;

                                // File.separator is a slash on Android, so the URL is the base
                                // URL, a slash and the file name.
                                PRDownloader.download(frame_arraylist.get(i).getPhoto_url() + File.separator + frame_arraylist.get(i).getPhoto(),
                                        folder_path,
                                        frame_arraylist.get(i).getPhoto()).build()
                                        .setOnProgressListener(new OnProgressListener() {
                                            @Override
                                            public void onProgress(Progress progress) {
                                            }
                                        })
                                        .start(new OnDownloadListener() {
                                            @Override
                                            public void onDownloadComplete() {

                                                imagecount++;
                                                percentage = (imagecount * 100) / frame_arraylist.size();
                                                progress_image_download.setProgress(percentage);
                                                tv_image_downloaded.setText("" + imagecount);

                                                Cursor c = framesDbHelper.Checkifframesexist(frame_arraylist.get(finalI).getId());
                                                if (c != null) {
                                                    if (c.getCount() > 0) {
                                                        framesDbHelper.update_frame_data(frame_arraylist.get(finalI).getId(),
                                                                "1");
                                                    }
                                                    c.close();
                                                }

                                                // This batch only dismisses its dialog when the
                                                // count reaches its list size; the editor is opened
                                                // at the end of onPostExecute, not from here.
                                                if (imagecount == frame_arraylist.size()) {
                                                    if (isfinish) {

                                                    } else {
                                                        alertDialog.dismiss();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Error error) {

                                                imagecount++;
                                                percentage = (imagecount * 100) / frame_arraylist.size();
                                                progress_image_download.setProgress(percentage);
                                                tv_image_downloaded.setText("" + imagecount);

                                                Cursor c = framesDbHelper.Checkifframesexist(frame_arraylist.get(finalI).getId());
                                                if (c != null) {
                                                    if (c.getCount() > 0) {
                                                        framesDbHelper.update_frame_data(frame_arraylist.get(finalI).getId(),
                                                                "0");
                                                    }
                                                    c.close();
                                                }
                                                // The old sync time goes back, so the next delta
                                                // sync sends this frame again and queues it.
                                                sharedPreferenceManager.setlast_synced(last_synced_time);

                                                if (imagecount == frame_arraylist.size()) {
                                                    if (isfinish) {
                                                    } else {
                                                        alertDialog.dismiss();
                                                    }
                                                }
                                            }
                                        });
                            }
                        }

                        /*for deleting frames*/
                        if (deleted_frame_arraylist.size() > 0) {
                            for (int i = 0; i < deleted_frame_arraylist.size(); i++) {
                                String folder_path = globalFunction.getFrameDirectorypath();
                                // The path is rebuilt from the frame folder and the server's photo
                                // name, and the file is deleted only when isWithin places it under
                                // that folder.
                                File del_file = new File(folder_path + File.separator +
                                        deleted_frame_arraylist.get(i).getPhoto());
                                if (isWithin(new File(folder_path), del_file)) {
                                    del_file.delete();
                                }

                                /* Tell the media scanner that the folder has changed */
                                MediaScannerConnection.scanFile(Splash.this, new String[]{folder_path},
                                        null, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                            }
                        }

                        /*For Updating Category Stickers*/
                        if (category_sticker_arraylist.size() > 0) {
                            // Category batch: same dialog layout, with the note switched to the
                            // sticker text.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                            final View dialogview = inflater.inflate(R.layout.dialog_progress, null);
                            builder.setView(dialogview);
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            alertDialog = builder.create();
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            progress_image_download = dialogview.findViewById(R.id.progress_image_download);
                            tv_image_downloaded = dialogview.findViewById(R.id.tv_image_downloaded);
                            tv_images_total = dialogview.findViewById(R.id.tv_images_total);
                            tv_note = dialogview.findViewById(R.id.tv_note);
                            tv_note.setText(getResources().getString(R.string.please_wait_text2));
                            alertDialog.getWindow().setGravity(Gravity.CENTER);

                            if (isfinish) {

                            } else {
                                alertDialog.show();
                            }

                            tv_image_downloaded.setText("0");
                            tv_images_total.setText("/" + category_sticker_arraylist.size());

                            imagecount = 0;
                            percentage = 0;
                            for (int i = 0; i < category_sticker_arraylist.size(); i++) {

                                final int finalI = i;
                                // Base URL and file name are joined with no separator; the image
                                // is saved in the category root.
                                PRDownloader.download(category_sticker_arraylist.get(i).getPhoto_url() +
                                                category_sticker_arraylist.get(i).getPhoto(),
                                        globalFunction.getCategoryDirectorypath(),
                                        category_sticker_arraylist.get(i).getPhoto()).build().
                                        setOnProgressListener(new OnProgressListener() {
                                            @Override
                                            public void onProgress(Progress progress) {

                                            }
                                        }).start(new OnDownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        // With 2 categories the bar reads 50 then 100, as the
                                        // shared count climbs by one per callback.
                                        imagecount++;
                                        percentage = (imagecount * 100) / category_sticker_arraylist.size();
                                        progress_image_download.setProgress(percentage);
                                        tv_image_downloaded.setText("" + imagecount);

                                        Cursor c = framesDbHelper.Checkifstickercatexist(category_sticker_arraylist.get(finalI).getId());
                                        if (c != null) {
                                            if (c.getCount() > 0) {
                                                framesDbHelper.update_stickercat_data(category_sticker_arraylist.get(finalI).getId(),
                                                        "1");
                                            }
                                            c.close();
                                        }

                                        if (imagecount == category_sticker_arraylist.size()) {
                                            if (isfinish) {

                                            } else {
                                                alertDialog.dismiss();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Error error) {

                                        imagecount++;
                                        percentage = (imagecount * 100) / category_sticker_arraylist.size();
                                        progress_image_download.setProgress(percentage);
                                        tv_image_downloaded.setText("" + imagecount);

                                        Cursor c = framesDbHelper.Checkifstickercatexist(category_sticker_arraylist.get(finalI).getId());
                                        if (c != null) {
                                            if (c.getCount() > 0) {
                                                framesDbHelper.update_stickercat_data(category_sticker_arraylist.get(finalI).getId(),
                                                        "0");
                                            }
                                            c.close();
                                        }
                                        // The old sync time goes back to preferences so the next
                                        // delta request covers this category again.
                                        sharedPreferenceManager.setlast_synced(last_synced_time);

                                        if (imagecount == category_sticker_arraylist.size()) {
                                            if (isfinish) {

                                            } else {
                                                alertDialog.dismiss();
                                            }
                                        }
                                    }
                                });
                            }
                        }

                       /*For Deleting Category Stickers*/
                        if (delete_category_sticker_arraylist.size() > 0) {
                            for (int i = 0; i < delete_category_sticker_arraylist.size(); i++) {
                                String folder_path = globalFunction.getCategoryDirectorypath();
                                // The folder is named after the category; deleteDirectory runs
                                // only when isWithin places it under the category root.
                                File dir = new File(folder_path + File.separator +
                                        delete_category_sticker_arraylist.get(i).getCategory_name());
                                if (isWithin(new File(folder_path), dir)) {
                                    deleteDirectory(dir);
                                }

                                /* Tell the media scanner that the folder has changed */
                                MediaScannerConnection.scanFile(Splash.this, new String[]{folder_path},
                                        null, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                            }
                        }

                        /*For Updating Stickers*/
                        if (sticker_arraylist.size() > 0) {
                            // Sticker batch: the dialog again replaces any earlier one before its
                            // reference is taken.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                            final View dialogview = inflater.inflate(R.layout.dialog_progress, null);
                            builder.setView(dialogview);
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            alertDialog = builder.create();
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            progress_image_download = dialogview.findViewById(R.id.progress_image_download);
                            tv_image_downloaded = dialogview.findViewById(R.id.tv_image_downloaded);
                            tv_images_total = dialogview.findViewById(R.id.tv_images_total);
                            tv_note = dialogview.findViewById(R.id.tv_note);
                            tv_note.setText(getResources().getString(R.string.please_wait_text2));
                            alertDialog.getWindow().setGravity(Gravity.CENTER);

                            if (isfinish) {

                            } else {
                                alertDialog.show();
                            }

                            tv_image_downloaded.setText("0");
                            tv_images_total.setText("/" + sticker_arraylist.size());

                            imagecount = 0;
                            percentage = 0;
                            for (int i = 0; i < sticker_arraylist.size(); i++) {
                                final ContextWrapper contextWrapper = new ContextWrapper(Splash.this);
                                File directory = contextWrapper.getDir(getResources().getString(R.string.app_name_feedback), Context.MODE_PRIVATE);
                                // The target folder is the private getDir directory, a fixed
                                // Category segment and the sticker's category_name; each sticker
                                // is saved inside its category's folder.
                                File Category_Directory = new File(directory.getAbsolutePath(), "Category");
                                Sub_Category_Directory = new File(Category_Directory.getAbsolutePath(),
                                        sticker_arraylist.get(i).getCategory_name());
                                final int finalI = i;
                                // Base URL and file name are joined with no separator, as for the
                                // categories.
                                PRDownloader.download(sticker_arraylist.get(i).getPhoto_url() +
                                                sticker_arraylist.get(i).getPhoto(),
                                        Sub_Category_Directory.getAbsolutePath(),
                                        sticker_arraylist.get(i).getPhoto()).build().
                                        setOnProgressListener(new OnProgressListener() {
                                            @Override
                                            public void onProgress(Progress progress) {

                                            }
                                        }).start(new OnDownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {

                                        // With 3 stickers the bar reads 33, 66 and 100 by integer
                                        // division.
                                        imagecount++;
                                        percentage = (imagecount * 100) / sticker_arraylist.size();
                                        progress_image_download.setProgress(percentage);
                                        tv_image_downloaded.setText("" + imagecount);

                                        Cursor c = framesDbHelper.Checkifstickersexist(sticker_arraylist.get(finalI).getId());
                                        if (c != null) {
                                            if (c.getCount() > 0) {
                                                framesDbHelper.update_sticker_data(sticker_arraylist.get(finalI).getId(),
                                                        "1");
                                            }
                                            c.close();
                                        }

                                        if (imagecount == sticker_arraylist.size()) {
                                            if (isfinish) {

                                            } else {
                                                alertDialog.dismiss();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Error error) {

                                        imagecount++;
                                        percentage = (imagecount * 100) / sticker_arraylist.size();
                                        progress_image_download.setProgress(percentage);
                                        tv_image_downloaded.setText("" + imagecount);

                                        Cursor c = framesDbHelper.Checkifstickersexist(sticker_arraylist.get(finalI).getId());
                                        if (c != null) {
                                            if (c.getCount() > 0) {
                                                framesDbHelper.update_sticker_data(sticker_arraylist.get(finalI).getId(),
                                                        "0");
                                            }
                                            c.close();
                                        }
                                        // A failed sticker puts the old sync time back, so the
                                        // next delta request covers it again.
                                        sharedPreferenceManager.setlast_synced(last_synced_time);

                                        if (imagecount == sticker_arraylist.size()) {
                                            if (isfinish) {

                                            } else {
                                                alertDialog.dismiss();
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        /*For Deleting Stickers*/
                        if (delete_sticker_arraylist.size() > 0) {
                            for (int i = 0; i < delete_sticker_arraylist.size(); i++) {
                                // The path is the category root, the category name and the photo;
                                // the file is deleted only when isWithin places it under the
                                // category root.
                                String file_path = globalFunction.getCategoryDirectorypath() + File.separator +
                                        delete_sticker_arraylist.get(i).getCategory_name() + File.separator +
                                        delete_sticker_arraylist.get(i).getPhoto();
                                File del_file = new File(file_path);
                                if (isWithin(new File(globalFunction.getCategoryDirectorypath()), del_file)) {
                                    del_file.delete();
                                }

                                /* Tell the media scanner that the folder has changed */
                                MediaScannerConnection.scanFile(Splash.this, new String[]{globalFunction.getCategoryDirectorypath()},
                                        null, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                            }
                        }
                        // last_synced is stored before any of the downloads started above have
                        // finished; a failed download puts last_synced_time back, so the next
                        // delta sync sends its item again and queues the row still marked "0".
                        sharedPreferenceManager.setlast_synced(last_synced);
                        // Downloads started above keep running after the editor opens; their
                        // callbacks still write flags and counters.
                        Intent intent = new Intent(getApplicationContext(), MainActivity_new.class);
                        startActivity(intent);
                        finish();
                    }
                     else
                    {
                        // A non-success status opens the editor without storing a sync time or
                        // showing the server's message.
                        Intent intent = new Intent(getApplicationContext(), MainActivity_new.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else if (responseCode == HttpURLConnection.HTTP_CREATED) {
                    intent_perform();
                } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT)
                {
                    intent_perform();
                } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    intent_perform();
                } else
                {
                    intent_perform();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds alertDialog_main and its views without showing it, so getFramesByPackage can show and
     * update them later; the fields must be set before that task's onPostExecute runs. Offline, a
     * toast is shown and the editor opens with no catalogue fetched.
     */
    private void downloadimages()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
        final View dialogview = inflater.inflate(R.layout.dialog_progress, null);
        builder.setView(dialogview);
        alertDialog_main = builder.create();
        alertDialog_main.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog_main.setCanceledOnTouchOutside(false);
        alertDialog_main.setCancelable(false);
        tv_note = dialogview.findViewById(R.id.tv_note);
        tv_note.setText(getResources().getString(R.string.please_wait_text1) +
                " & "+getResources().getString(R.string.dontminimizeapp));
        progress_image_download_main = dialogview.findViewById(R.id.progress_image_download);
        tv_image_downloaded_main = dialogview.findViewById(R.id.tv_image_downloaded);
        tv_images_total_main = dialogview.findViewById(R.id.tv_images_total);
        alertDialog_main.getWindow().setGravity(Gravity.CENTER);

         /* Calling getFramesByPackage web service for getting frame list */
        if (connectionDetector.isConnectingToInternet()) {
            new getFramesByPackage().execute();
        } else {
            globalFunction.showToast(getResources().getString(R.string.internet_not_available));

            intent_perform();
        }
    }

    /**
     * Dismisses any download dialog still showing and the shared busy dialog before the window
     * goes; errors while doing so are ignored so the database is still closed.
     */
    @Override
    protected void onDestroy() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            if (alertDialog_main != null && alertDialog_main.isShowing()) {
                alertDialog_main.dismiss();
            }

            if (alertDialog_sub != null && alertDialog_sub.isShowing()) {
                alertDialog_sub.dismiss();
            }
            globalFunction.hidedialog();

        } catch (Exception e) {
        }
        if (framesDbHelper != null) {
            // The database opened in onCreate is closed here, once the activity is finally
            // destroyed.
            framesDbHelper.closeDB();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Callbacks that arrive after this skip their dialog work; the database stays open until
        // onDestroy.
        isfinish = true;
        super.onStop();
    }
}
