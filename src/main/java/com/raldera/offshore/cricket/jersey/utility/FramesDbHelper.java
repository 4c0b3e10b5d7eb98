/*
 * Keeps a local SQLite store of frames, sticker categories and stickers, with their download
 * flags, file locations and display order. The constructor takes the database name and version
 * from string resources. SQLiteOpenHelper then calls onCreate for a new file, or onUpgrade when
 * that version number rises. Each insert, update, delete and query method fetches the helper's
 * database per call, and each query returns an open Cursor that the caller must close. The static
 * db handle is set only by openDataBase and read by getDB, apart from the helper's own connection.
 * deleteDirectory is a static file helper that does not touch the tables.
 */
package com.raldera.offshore.cricket.jersey.utility;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raldera.offshore.cricket.jersey.R;

import java.io.File;

public class FramesDbHelper extends SQLiteOpenHelper {

	/**
	 * Static, so every instance shares it; openDataBase reads it as the file path to open.
	 */
	public static String DB_PATH = "";
	/**
	 * Static handle shared by every instance, set only by openDataBase and returned by getDB; it
	 * stays null until openDataBase succeeds. The local db variables in the other methods shadow
	 * it.
	 */
	private static SQLiteDatabase db;
	Activity activity;

	/**
	 * The version string must parse as an integer, or parseInt throws NumberFormatException before
	 * the helper exists. Raising that number is what triggers onUpgrade on installed copies.
	 */
	public FramesDbHelper(Activity act) {
		super(act, act.getResources().getString(R.string.DataBaseName), null, Integer.parseInt(act.getResources()
				.getString(R.string.DataBaseName_Version)));
		this.activity = act;
	}

	/**
	 * Returns the static handle from openDataBase, not the helper's own connection, so it is null
	 * if openDataBase was never called or failed.
	 */
	public SQLiteDatabase getDB() {
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Runs only when the database file is first created, and the three tables here already
		// include display_order. An SQLException is printed and swallowed, so a failure leaves the
		// remaining tables uncreated without reaching the caller.
		try {
			db.execSQL(CREATE_FRAMES_TABLE);
			db.execSQL(CREATE_STICKER_CATEGORY_TABLE);
			db.execSQL(CREATE_SUB_STICKER_TABLE);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each version increase runs the same steps however many versions were skipped, for
		// example 1 to 3 as well as 2 to 3. All statements share one try, so the first
		// SQLException skips the rest and is only printed.
		if (oldVersion < newVersion) {
			try {
				// Looks up a table named BlazerFrames in sqlite_master and renames it to Frames,
				// so that the following ALTER and all the queries find it under that name.
				Cursor cur = db.rawQuery(
						"SELECT name FROM sqlite_master WHERE type = 'table' AND name = 'BlazerFrames'", null);
				if (cur.getCount() > 0) {
					db.execSQL("alter table BlazerFrames rename to Frames");
				}
				cur.close();
				db.execSQL("alter table Frames add column display_order INTEGER DEFAULT 0");
				db.execSQL("alter table StickerCategory add column display_order INTEGER DEFAULT 0");
				db.execSQL("alter table SubSticker add column display_order INTEGER DEFAULT 0");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * ID, KEY_ID and S_ID are three names for the same _id column, the autoincrement primary key
	 * of all three tables.
	 */
	public static final String ID = "_id";
	public static final String KEY_ID = "_id";
	public static final String S_ID = "_id";
	public static final String DISPLAY_ORDER = "display_order";

	public static final String FRAMES = "Frames";
	public static final String CATEGORY_ID = "category_id";
	public static final String FRAME_ID = "frame_id";
	public static final String FRAME_NAME = "frame_name";
	public static final String PHOTO_NAME = "photo_name";
	public static final String PHOTO_URL = "photo_url";
	public static final String DIR_NAME = "dir_name";
	/**
	 * is_download is stored as TEXT; the queries below compare it with the strings '1' and '0',
	 * not with numbers.
	 */
	public static final String IS_DOWNLOAD = "is_download";

	public static final String STICKER_CATEGORY = "StickerCategory";
	public static final String STICKER_ID = "sticker_id";
	public static final String STICKER_NAME = "sticker_name";
	/**
	 * These two column names are the same strings as PHOTO_NAME and PHOTO_URL in Frames, just as
	 * STICKER_IS_DOWNLOAD equals IS_DOWNLOAD, so the update methods can use either constant on
	 * StickerCategory.
	 */
	public static final String STICKER_PHOTO_NAME = "photo_name";
	public static final String STICKER_PHOTO_URL = "photo_url";
	public static final String STICKER_DIR_NAME = "sticker_dir_name";
	public static final String STICKER_IS_DOWNLOAD = "is_download";

	public static final String SUB_STICKER = "SubSticker";
	public static final String SUB_STICKER_ID = "sub_sticker_id";
	public static final String SUB_STICKER_CATEGORY_ID = "sub_sticker_category_id";
	public static final String SUB_STICKER_NAME = "sub_sticker_name";
	public static final String SUB_STICKER_PHOTO_NAME = "sub_sticker_photo_name";
	public static final String SUB_STICKER_PHOTO_URL = "sub_sticker_photo_url";
	public static final String SUB_STICKER_DIR_NAME = "sub_sticker_dir_name";
	public static final String SUB_STICKER_IS_DOWNLOAD = "sub_sticker_is_download";

	/**
	 * Every data column is TEXT NOT NULL, so an insert with a null for any of them is rejected;
	 * only _id and display_order may be left out. _id is the only unique key in each table.
	 */
	public static final String CREATE_FRAMES_TABLE = "CREATE TABLE " + FRAMES + " (" + ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + FRAME_ID + " TEXT NOT NULL, " + CATEGORY_ID + " TEXT NOT NULL, "
			+ FRAME_NAME + " TEXT NOT NULL, " + PHOTO_NAME + " TEXT NOT NULL, " + PHOTO_URL + " TEXT NOT NULL, " + DIR_NAME
			+ " TEXT NOT NULL, " + IS_DOWNLOAD + " TEXT NOT NULL, " + DISPLAY_ORDER + " INTEGER DEFAULT 0);";

	public static final String CREATE_STICKER_CATEGORY_TABLE = "CREATE TABLE " + STICKER_CATEGORY + " (" + ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + STICKER_ID + " TEXT NOT NULL, " + STICKER_NAME + " TEXT NOT NULL, "
			+ STICKER_PHOTO_NAME + " TEXT NOT NULL, " + STICKER_PHOTO_URL + " TEXT NOT NULL, " + STICKER_DIR_NAME
			+ " TEXT NOT NULL, " + STICKER_IS_DOWNLOAD + " TEXT NOT NULL, " + DISPLAY_ORDER + " INTEGER DEFAULT 0);";

	public static final String CREATE_SUB_STICKER_TABLE = "CREATE TABLE " + SUB_STICKER + " (" + ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + SUB_STICKER_ID + " TEXT NOT NULL, " + SUB_STICKER_CATEGORY_ID + " TEXT NOT NULL, "
			+ SUB_STICKER_NAME + " TEXT NOT NULL, " + SUB_STICKER_PHOTO_NAME + " TEXT NOT NULL, " + SUB_STICKER_PHOTO_URL + " TEXT NOT NULL, "
			+ SUB_STICKER_DIR_NAME + " TEXT NOT NULL, " + SUB_STICKER_IS_DOWNLOAD + " TEXT NOT NULL, " + DISPLAY_ORDER + " INTEGER DEFAULT 0);";

	/**
	 * CONFLICT_REPLACE can only fire on _id, which is never supplied, so every call adds a new row
	 * even when frame_id already exists; Checkifframesexist lets a caller look first. A failed
	 * insert yields -1 from insertWithOnConflict, and this void method does not pass it on.
	 */
	public void insertframes(String frame_id, String category_id, String frame_name, String photo_name,
			String photo_url, String dir_name, String is_download, int display_order) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues c = new ContentValues();
		c.put(FRAME_ID, frame_id);
		c.put(CATEGORY_ID, category_id);
		c.put(FRAME_NAME, frame_name);
		c.put(PHOTO_NAME, photo_name);
		c.put(PHOTO_URL, photo_url);
		c.put(DIR_NAME, dir_name);
		c.put(IS_DOWNLOAD, is_download);
		c.put(DISPLAY_ORDER, display_order);

		db.insertWithOnConflict(FRAMES, null, c, SQLiteDatabase.CONFLICT_REPLACE);

	}

	/**
	 * Same insert pattern as insertframes for StickerCategory; a repeated sticker_id also becomes
	 * a separate row.
	 */
	public void insertsticker_category(String sticker_id, String sticker_name, String photo_name, String photo_url,
			String dir_name, String is_download, int display_order) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues c = new ContentValues();
		c.put(STICKER_ID, sticker_id);
		c.put(STICKER_NAME, sticker_name);
		c.put(STICKER_PHOTO_NAME, photo_name);
		c.put(STICKER_PHOTO_URL, photo_url);
		c.put(STICKER_DIR_NAME, dir_name);
		c.put(STICKER_IS_DOWNLOAD, is_download);
		c.put(DISPLAY_ORDER, display_order);

		db.insertWithOnConflict(STICKER_CATEGORY, null, c, SQLiteDatabase.CONFLICT_REPLACE);

	}

	/**
	 * Stores one sticker under its category through sub_sticker_category_id, the value
	 * getStickersbycategory filters on.
	 */
	public void insertstickerbycategory(String sub_sticker_id, String sub_sticker_category_id, String sub_sticker_name,
			String sub_sticker_photo_name, String sub_sticker_photo_url, String sub_sticker_dir_name,
			String sub_sticker_is_download, int display_order) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues c = new ContentValues();
		c.put(SUB_STICKER_ID, sub_sticker_id);
		c.put(SUB_STICKER_CATEGORY_ID, sub_sticker_category_id);
		c.put(SUB_STICKER_NAME, sub_sticker_name);
		c.put(SUB_STICKER_PHOTO_NAME, sub_sticker_photo_name);
		c.put(SUB_STICKER_PHOTO_URL, sub_sticker_photo_url);
		c.put(SUB_STICKER_DIR_NAME, sub_sticker_dir_name);
		c.put(SUB_STICKER_IS_DOWNLOAD, sub_sticker_is_download);
		c.put(DISPLAY_ORDER, display_order);

		db.insertWithOnConflict(SUB_STICKER, null, c, SQLiteDatabase.CONFLICT_REPLACE);

	}

	/**
	 * Sets is_download on every Frames row whose frame_id matches, so duplicate rows change
	 * together; zero matches is not an error. A null id becomes the text "null" through
	 * String.valueOf.
	 */
	public void update_frame_data(String frame_id, String is_download) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(IS_DOWNLOAD, is_download);
		db.update(FRAMES, values, FRAME_ID + "=?", new String[]{String.valueOf(frame_id)});

	}

	public void update_stickercat_data(String sticker_id, String is_download) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(IS_DOWNLOAD, is_download);
		// Matches on sticker_id, not on the _id primary key.
		db.update(STICKER_CATEGORY, values, STICKER_ID + "=?", new String[]{String.valueOf(sticker_id)});

	}

	public void update_sticker_data(String sub_sticker_id, String is_download) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SUB_STICKER_IS_DOWNLOAD, is_download);
		// Uses the sub-sticker's own download column, whose name differs from is_download.
		db.update(SUB_STICKER, values, SUB_STICKER_ID + "=?", new String[]{String.valueOf(sub_sticker_id)});

	}

	/**
	 * Overwrites photo_url with the given path and sets the download flag on every category row
	 * whose sticker_id equals id.
	 */
	public void updatecatstickerpath(String id, String path, String is_download) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(STICKER_PHOTO_URL, path);
		values.put(IS_DOWNLOAD, is_download);
		db.update(STICKER_CATEGORY, values, STICKER_ID + "=?", new String[]{String.valueOf(id)});

	}

	/**
	 * Returns only rows whose is_download is exactly '1', lowest display_order first; rows left at
	 * the default 0 sort ahead of any positive order.
	 */
	public Cursor getFramedata() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + FRAMES + " WHERE " + IS_DOWNLOAD + "='1'" + " ORDER BY "
				+ DISPLAY_ORDER + " ASC", null);

		return cursor;

	}

	/**
	 * Lowest _id is the oldest surviving row, since AUTOINCREMENT never reuses ids, and download
	 * state is ignored. An empty table gives an empty cursor, so callers must check moveToFirst.
	 */
	public Cursor getFirstframe() {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + FRAMES + " ORDER BY " + ID + " ASC LIMIT 1", null);

		return cursor;

	}

	public Cursor getStickercategory() {
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + STICKER_CATEGORY + " " + " WHERE " + STICKER_IS_DOWNLOAD + "='1'"
				+ " ORDER BY " + DISPLAY_ORDER + " ASC", null);

		return cursor;

	}

	public Cursor getStickersbycategory(String category_id) {

		SQLiteDatabase db = this.getWritableDatabase();

		// category_id is bound through the ? placeholder rather than joined into the SQL text.
		String query = "SELECT * FROM " + SUB_STICKER + " " + " WHERE " + SUB_STICKER_CATEGORY_ID + "=?"
				+ " AND " + SUB_STICKER_IS_DOWNLOAD + "='1'" + " ORDER BY " + DISPLAY_ORDER + " ASC";

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(category_id)});

		return cursor;

	}

	// get all stickers
	public Cursor getAllStickers() {

		SQLiteDatabase db = this.getWritableDatabase();

		// Unlike getStickersbycategory, this applies no category or download filter.
		Cursor cursor = db.rawQuery("SELECT * FROM " + SUB_STICKER + " ORDER BY " + DISPLAY_ORDER + " ASC", null);

		return cursor;

	}

	/**
	 * Lists the rows flagged '0', the counterpart of getFramedata; any other is_download value
	 * appears in neither list.
	 */
	public Cursor getRemainingFramedata() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + FRAMES + " WHERE " + IS_DOWNLOAD + "='0'" + " ORDER BY "
				+ DISPLAY_ORDER + " ASC", null);

		return cursor;

	}

	public Cursor getRemainingStickerdata() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + STICKER_CATEGORY + " WHERE " + STICKER_IS_DOWNLOAD + "='0'"
				+ " ORDER BY " + DISPLAY_ORDER + " ASC", null);

		return cursor;

	}

	// delete a frame
	public void deleteframe(String frame_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "DELETE FROM " + FRAMES + " WHERE " + FRAME_ID + "=?";
		// execSQL reports no count of deleted rows, so a frame_id that matches nothing passes
		// unnoticed.
		db.execSQL(sql, new Object[]{String.valueOf(frame_id)});

	}

	// delete sticker_category
	public void deletestickercat(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "DELETE FROM " + STICKER_CATEGORY + " WHERE " + STICKER_ID + "=?";
		db.execSQL(sql, new Object[]{String.valueOf(id)});

	}

	// delete a sticker by its id
	public void deletesticker(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "DELETE FROM " + SUB_STICKER + " WHERE " + SUB_STICKER_ID + "=?";
		db.execSQL(sql, new Object[]{String.valueOf(id)});

	}

	// delete all frames
	public void deleteallrecord() {
		// Empties Frames but leaves its AUTOINCREMENT counter, so new rows continue from the
		// previous highest _id.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from " + FRAMES;
		db.execSQL(sql);

	}

	// look up a frame by its id
	public Cursor Checkifframesexist(String frame_id) {
		// Returns the matching rows rather than a boolean; the caller tests getCount and must
		// close the cursor.
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "SELECT * FROM " + FRAMES + " WHERE " + FRAME_ID + "=?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(frame_id)});

		return cursor;

	}

	public Cursor Checkifstickercatexist(String cat_id) {

		SQLiteDatabase db = this.getWritableDatabase();
		String query = "SELECT * FROM " + STICKER_CATEGORY + " WHERE " + STICKER_ID + "=?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(cat_id)});

		return cursor;

	}

	public Cursor Checkifstickersexist(String sub_sticker_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "SELECT * FROM " + SUB_STICKER + " WHERE " + SUB_STICKER_ID + "=?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(sub_sticker_id)});

		return cursor;

	}

	public void closeDB() {
		// getReadableDatabase may open the helper connection only to close it here; the static db
		// from openDataBase is not touched.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	public void openDataBase() throws SQLException {
		try {
			// Any failure is printed and leaves db at its earlier value, so the declared
			// SQLException never leaves this method.
			db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Delete the files and Folders of given directory
	 */
	public static boolean deleteDirectory(File directory) {
		// Children are deleted depth-first, so each directory is empty before its own delete. A
		// directory that does not exist falls through to delete, which returns false.
		if (directory.exists()) {
			File[] files = directory.listFiles();
			// listFiles returns null when the path cannot be listed as a directory; this returns
			// true without deleting anything.
			if (null == files){
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					// Results of the child deletes are ignored; if any child remains, the final
					// delete fails and false is returned.
					files[i].delete();
				}
			}
		}
		return (directory.delete());
	}

}
