/*
 * Tests ShareImageActivity as started by the editor's save control on a 30x20 red photo. The
 * preview shows the editor's final bitmap. Saving writes one PNG into a folder named by
 * app_name_feedback. Sharing saves the picture too and sends it through a chooser with a content
 * URI. Each saved file must have rl_main's size and a red centre. With storage mounted the file
 * goes under external storage, and the ads-removed test expects it under the app's files directory
 * when storage is removed.
 */
package com.raldera.offshore.cricket.jersey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.editor.activities.ShareImageActivity;
import com.raldera.offshore.cricket.jersey.general.MyApplication;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** ShareImageActivity, started by the editor's tv_save on a red photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppTest {

    Intent saveIntent;

    @Before
    public void saveInEditor() throws Exception {
        // A local editor is enough, since only the intent it starts and the static state it leaves
        // are used.
        MainActivity_new editor = Robolectric.buildActivity(MainActivity_new.class).setup().get();
        EditorTest.pickPhoto(editor, EditorTest.solid(Color.RED, 30, 20));
        editor.findViewById(R.id.tv_save).performClick();
        // Kept so that each test builds the share screen from it.
        saveIntent = shadowOf(editor).getNextStartedActivity();
    }

    /** The one picture saved under root's app folder, checked against rl_main. */
    File saved(File root) throws Exception {
        File[] files = new File(root, app.getString(R.string.app_name_feedback)).listFiles();
        // Exactly one file is allowed, so each save must be deleted before the next one is
        // checked.
        assertEquals(1, files.length);
        byte[] png = Files.readAllBytes(files[0].toPath()); // decodeFile would need the add-opens
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(MainActivity_new.rl_main.getWidth(), picture.getWidth());
        assertEquals(MainActivity_new.rl_main.getHeight(), picture.getHeight());
        // A red centre shows that the composed picture holds the photo.
        assertEquals(Color.RED, EditorTest.centre(picture));
        return files[0];
    }

    @Test
    public void saveAndShare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, saveIntent).setup().get();
        ImageView preview = share.findViewById(R.id.backgroung_image_view);
        assertSame(MainActivity_new.finalbitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        assertEquals(View.GONE, share.findViewById(R.id.ll_add).getVisibility());

        share.findViewById(R.id.iv_save).performClick();
        File file = saved(Environment.getExternalStorageDirectory());
        // Deleted so that the share step's save is again the only file.
        assertTrue(file.delete());

        share.findViewById(R.id.iv_share).performClick();
        file = saved(Environment.getExternalStorageDirectory());
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // A content URI under the app's file provider authority, not a file URI.
        assertEquals("com.raldera.offshore.cricket.jersey.provider", uri.getAuthority());
        // The path ends with folder/name, which ties the URI to the file just saved.
        assertTrue(uri.getPath(), uri.getPath().endsWith(app.getString(R.string.app_name_feedback) + "/" + file.getName()));

        // A file where the folder goes makes the write fail, as without the storage permission:
        // the picture is neither reported saved nor shared
        File folder = file.getParentFile();
        // Deleting the file and folder and then creating a plain file with the folder's name means
        // any later save into that folder fails.
        assertTrue(file.delete() && folder.delete() && folder.createNewFile());
        // Clears earlier starts so the null check below sees only what this tap started.
        shadowOf(share).clearNextStartedActivities();
        share.findViewById(R.id.iv_share).performClick();
        assertEquals(app.getString(R.string.need_write_external_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void adsRemovedSavesWithoutInterstitial() throws Exception {
        new SharedPreferenceManager(app).set_Remove_Ad(true);
        // With it null, reaching the ads path would fail the test.
        MyApplication.interstitial = null; // the ads path would use it
        // Storage not mounted, so the save is expected under getFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, saveIntent).setup().get();
        assertEquals(View.GONE, share.findViewById(R.id.ll_add).getVisibility());
        share.findViewById(R.id.iv_save).performClick();
        saved(share.getFilesDir());
    }
}
