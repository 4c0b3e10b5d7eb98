/*
 * Checks that opening the frames database helper over a version 1 file migrates it. The test
 * writes the old schema and one frame row with plain SQLiteDatabase, stamps version 1, and then
 * queries only through FramesDbHelper. The frame row must survive with display_order 0 and be
 * found by its frame_id. Both sticker queries must run, and the old BlazerFrames table must be
 * gone.
 */
package com.raldera.offshore.cricket.jersey;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldera.offshore.cricket.jersey.utility.FramesDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class DatabaseTest extends AppTest {

    @Test
    public void upgradesVersion1Database() {
        // This is the same file the helper opens, named by the app's database-name string, so the
        // helper finds this old schema instead of creating a new one.
        File file = app.getDatabasePath(app.getString(R.string.DataBaseName));
        // The databases directory may not exist yet in a fresh test app.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        String cols = " TEXT NOT NULL, ";
        old.execSQL("CREATE TABLE BlazerFrames (_id INTEGER PRIMARY KEY AUTOINCREMENT, frame_id" + cols + "category_id" + cols
                + "frame_name" + cols + "photo_name" + cols + "photo_url" + cols + "dir_name" + cols + "is_download TEXT NOT NULL)");
        old.execSQL("CREATE TABLE StickerCategory (_id INTEGER PRIMARY KEY AUTOINCREMENT, sticker_id" + cols + "sticker_name" + cols
                + "photo_name" + cols + "photo_url" + cols + "sticker_dir_name" + cols + "is_download TEXT NOT NULL)");
        old.execSQL("CREATE TABLE SubSticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, sub_sticker_id" + cols
                + "sub_sticker_category_id" + cols + "sub_sticker_name" + cols + "sub_sticker_photo_name" + cols
                + "sub_sticker_photo_url" + cols + "sub_sticker_dir_name" + cols + "sub_sticker_is_download TEXT NOT NULL)");
        old.execSQL("INSERT INTO BlazerFrames (frame_id, category_id, frame_name, photo_name, photo_url, dir_name, is_download)"
                + " VALUES ('7', '1', 'Old Jersey', 'old.png', 'http://x/frames', 'Frames', '1')");
        // The version stamp marks the file as the old schema, which the helper has to upgrade.
        old.setVersion(1);
        // Closed before the helper opens the same file.
        old.close();

        FramesDbHelper db = new FramesDbHelper(Robolectric.buildActivity(Activity.class).get());
        Cursor c = db.getFramedata();
        assertTrue(c.moveToFirst());
        assertEquals("old.png", c.getString(c.getColumnIndexOrThrow("photo_name")));
        // The migrated row gets 0 in the new display_order column.
        assertEquals(0, c.getInt(c.getColumnIndexOrThrow("display_order")));
        c.close();
        c = db.Checkifframesexist("7");
        assertEquals(1, c.getCount());
        c.close();
        // both sticker queries order by display_order, so they fail without the new column
        db.getStickercategory().close();
        db.getAllStickers().close();
        // sqlite_master lists every table, so zero rows means no table is left under the name
        // BlazerFrames.
        c = db.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE name = 'BlazerFrames'", null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
