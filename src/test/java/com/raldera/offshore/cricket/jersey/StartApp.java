/*
 * Runs Splash through runSplash, then opens MainActivity_new with the intent Splash started. It
 * prints the stored frame and category rows, the directory listings, the last sync time and the
 * editor picture's size. Nothing is asserted: the output is only read by a person.
 */
package com.raldera.offshore.cricket.jersey;

import android.content.Intent;
import android.database.Cursor;

import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.utility.FramesDbHelper;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

/**
 * Starts the app the way its host does: Robolectric launches Splash with storage granted, against
 * the catalogue stand-in, and this prints each screen reached and what the first sync stored.
 * Not part of the test run; the README gives the command.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("Screen: Splash, first sync from " + app.getString(R.string.url));
        Intent next = runSplash();
        // setup lays out the editor, so rl_main has a measured width and height when it is
        // printed.
        MainActivity_new editor = Robolectric.buildActivity(MainActivity_new.class, next).setup().get();

        FramesDbHelper db = new FramesDbHelper(editor);
        print("Frames in the database", db.getFramedata(), FramesDbHelper.FRAME_NAME);
        print("Sticker categories in the database", db.getStickercategory(), FramesDbHelper.STICKER_NAME);
        GlobalFunction globalFunction = new GlobalFunction(editor);
        System.out.println("Frame files: " + Arrays.toString(new File(globalFunction.getFrameDirectorypath()).list()));
        System.out.println("Category files: " + Arrays.toString(new File(globalFunction.getCategoryDirectorypath()).list()));
        System.out.println("Last sync time stored: " + new SharedPreferenceManager(editor).getlast_sync_time());
        // rl_main is a static field of MainActivity_new and reflects the editor built just above.
        System.out.println("Screen: " + next.getComponent().getShortClassName() + " (" + MainActivity_new.rl_main.getWidth()
                + "x" + MainActivity_new.rl_main.getHeight() + " picture)");
    }

    static void print(String what, Cursor c, String name) {
        StringBuilder rows = new StringBuilder();
        // A fresh cursor starts before the first row, so moveToNext visits every row. Column 1 is
        // read by position and the name and photo columns by FramesDbHelper's column constants.
        while (c.moveToNext()) {
            rows.append(" [").append(c.getString(1)).append(' ').append(c.getString(c.getColumnIndex(name)))
                    .append(' ').append(c.getString(c.getColumnIndex(FramesDbHelper.PHOTO_NAME))).append(']');
        }
        c.close();
        System.out.println(what + ":" + rows);
    }
}
