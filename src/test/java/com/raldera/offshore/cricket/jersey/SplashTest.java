/*
 * Drives the Splash activity under Robolectric against the catalogue server at R.string.url, and
 * checks what a first sync, a resumed download and a delta sync leave behind. It looks at three
 * places: FramesDbHelper rows, the frame and category directories, and the stored sync time.
 * Before Splash starts, tests change the catalogue with addItems, deleteItem and copyImage, which
 * rewrite the server's catalogue.tsv and images folder. Most tests then call runSplash or
 * startSplash and poll with idleUntil until the database or preferences show the expected state.
 * The act, gf, db and prefs fields read the same app storage that Splash writes.
 */
package com.raldera.offshore.cricket.jersey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.general.GetPermission;
import com.raldera.offshore.cricket.jersey.general.Splash;
import com.raldera.offshore.cricket.jersey.utility.FramesDbHelper;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.*;

public class SplashTest extends AppTest {

    /**
     * Time written into the catalogue lines these tests add or delete. The delta tests store an
     * earlier sync time, so items carrying T count as changed since then.
     */
    static final String T = "2026-07-01 00:00:00";

    /**
     * A bare Activity is enough as a Context for the helpers below, which the assertions use to
     * read what Splash stored.
     */
    Activity act = Robolectric.buildActivity(Activity.class).get();
    GlobalFunction gf = new GlobalFunction(act);
    FramesDbHelper db = new FramesDbHelper(act);
    SharedPreferenceManager prefs = new SharedPreferenceManager(act);

    /** is_download of the first row (second-to-last column in all three tables), null if none. */
    static String flag(Cursor c) {
        try {
            // Reading the column by position lets one helper serve frames, categories and
            // stickers. The finally closes the cursor whether a row was found or null is returned.
            return c.moveToFirst() ? c.getString(c.getColumnCount() - 2) : null;
        } finally {
            c.close();
        }
    }

    static int count(Cursor c) {
        // Closing right after getCount keeps each assertion from leaving a cursor open.
        int n = c.getCount();
        c.close();
        return n;
    }

    static Set<String> list(String dir) {
        // The TreeSet makes listings compare by content, whatever order File.list returns. A
        // missing directory gives a null array, which Arrays.asList rejects with a
        // NullPointerException, so callers must pass a directory that exists.
        return new TreeSet<>(Arrays.asList(new File(dir).list()));
    }

    static void assertEditor(Intent next) {
        // Only the target class name is compared, so extras and flags on the intent do not matter.
        assertEquals(MainActivity_new.class.getName(), next.getComponent().getClassName());
    }

    Splash startSplash() {
        // setup runs create, start and resume. Idling the main looper for two seconds then runs
        // anything Splash posted with a delay up to that time, so getNextStartedActivity can be
        // read afterwards.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return splash;
    }

    /** Appends catalogue lines (fields separated by '|'). */
    void addItems(String... lines) throws Exception {
        Path tsv = catalogue.resolve("catalogue.tsv");
        // The file is read whole and rewritten with the new lines after it. Each '|' becomes a
        // tab, so a line such as "frame|4|1|..." lands as a tab-separated row, and the trailing
        // newline keeps one item per line.
        Files.writeString(tsv, Files.readString(tsv) + String.join("\n", lines).replace('|', '\t') + "\n");
    }

    /** Marks the catalogue item with this photo deleted at T. */
    void deleteItem(String photo) throws Exception {
        Path tsv = catalogue.resolve("catalogue.tsv");
        // In multiline mode the pattern matches a whole line that has the photo as a tab-bounded
        // field and ends in a tab and '-'. Only that final '-' is replaced by T; a line whose last
        // field already holds a time is left as it is.
        Files.writeString(tsv, Files.readString(tsv).replaceAll("(?m)^(.*\t" + photo + "\t.*\t)-$", "$1" + T));
    }

    void copyImage(String from, String to) throws Exception {
        // Files.copy throws FileAlreadyExistsException if the target exists, so each new image
        // name can be copied only once per test.
        Files.copy(catalogue.resolve("images/" + from), catalogue.resolve("images/" + to));
    }

    String imagesBase() throws Exception {
        // Keeps only the port of R.string.url with localhost as host. It gives the image path used
        // by rows the tests insert by hand.
        return "http://localhost:" + new URL(app.getString(R.string.url)).getPort() + "/images/";
    }

    @Test
    public void firstSyncStoresCatalogueAndOpensEditor() throws Exception {
        assertEditor(runSplash());
        // The base catalogue holds three frames and two sticker categories.
        assertEquals(3, count(db.getFramedata()));
        assertEquals(2, count(db.getStickercategory()));
        assertEquals(new TreeSet<>(List.of("frame_1.png", "frame_2.png", "frame_3.png")), list(gf.getFrameDirectorypath()));
        // The category directory holds each category's thumbnail plus one subfolder named after
        // the category.
        assertEquals(new TreeSet<>(List.of("cat_shapes.png", "cat_badges.png", "Shapes", "Badges")), list(gf.getCategoryDirectorypath()));
        assertTrue(new File(gf.getCategoryDirectorypath(), "Shapes").isDirectory());
        // The stored sync time has the form yyyy-MM-dd HH:mm:ss.
        assertTrue(prefs.getlast_sync_time().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // the frame and the sticker-category progress dialogs, with their totals
        List<String> totals = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only progress dialogs contain tv_images_total. Collected in the order they were
            // shown, they give "/3" for the frames, then "/2" for the categories.
            TextView total = d.findViewById(R.id.tv_images_total);
            if (total != null) totals.add(total.getText().toString());
        }
        assertEquals(List.of("/3", "/2"), totals);
    }

    @Test
    public void withoutStorageGoesToGetPermission() {
        // Storage is not granted here, so Splash hands over to GetPermission and creates no frame
        // directory.
        Splash splash = startSplash();
        assertEquals(GetPermission.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(gf.getFrameDirectorypath()).exists());
    }

    @Test
    public void resumeDownloadsWhatIsStillPending() throws Exception {
        // Making the frame directory first gives Splash existing storage with rows already in the
        // database. Rows with is_download '0' are pending and '1' are done, so frame 2 is marked
        // done without a file.
        assertTrue(new File(gf.getFrameDirectorypath()).mkdirs());
        db.insertframes("1", "1", "Blue Jersey", "frame_1.png", imagesBase() + "frames", "Frames", "0", 1);
        db.insertframes("2", "1", "Green Jersey", "frame_2.png", imagesBase() + "frames", "Frames", "1", 2);
        db.insertsticker_category("1", "Shapes", "cat_shapes.png", imagesBase() + "categories/", "Shapes", "0", 1);
        assertEditor(runSplash());
        assertEquals("1", flag(db.Checkifframesexist("1")));
        assertEquals("1", flag(db.Checkifstickercatexist("1")));
        // only the rows marked '0' are fetched
        assertEquals(Set.of("frame_1.png"), list(gf.getFrameDirectorypath()));
        assertEquals(new TreeSet<>(List.of("cat_shapes.png", "Shapes")), list(gf.getCategoryDirectorypath()));
        // A run that only finishes pending downloads leaves the sync time empty.
        assertEquals("", prefs.getlast_sync_time());
    }

    @Test
    public void repeatedFirstSyncWithNoNewFramesOrCategoriesEnds() throws Exception {
        runSplash();
        // frame_4.png exists on the server from here on, so the second loop pass can download the
        // frame it adds.
        copyImage("frames/frame_1.png", "frames/frame_4.png");
        // no sync time and nothing pending: the full fetch again, with nothing new, then with a
        // new frame but no new category
        for (String added : new String[]{null, "frame|4|1|Red Jersey|frame_4.png|4|" + T + "|-"}) {
            if (added != null) addItems(added);
            prefs.setlast_synced("");
            Splash splash = startSplash();
            // The sync time is cleared before each pass, so it turning non-empty marks the end of
            // that pass's fetch.
            idleUntil(() -> !prefs.getlast_sync_time().isEmpty());
            assertEditor(shadowOf(splash).getNextStartedActivity());
            assertNull(shadowOf(splash).getNextStartedActivity()); // the fetch alone, no sticker retry beside it
        }
        // After the second pass, frame 4 is stored and marked downloaded.
        assertEquals("1", flag(db.Checkifframesexist("4")));
    }

    @Test
    public void deltaSyncAppliesNewAndDeletedItems() throws Exception {
        runSplash();
        String shapes = gf.getCategoryDirectorypath() + "/Shapes";
        // Plants a downloaded sticker row and its file in Shapes, so deleting its catalogue item
        // can be checked on both.
        db.insertstickerbycategory("1", "1", "Red Circle", "sticker_red_circle.png", imagesBase() + "stickers/", "Shapes", "1", 1);
        Files.write(new File(shapes, "sticker_red_circle.png").toPath(), new byte[1]);
        // An earlier sync time makes this a delta sync in which every item stamped with T is new
        // or deleted.
        prefs.setlast_synced("2026-06-01 00:00:00");
        copyImage("frames/frame_1.png", "frames/frame_4.png");
        copyImage("categories/cat_shapes.png", "categories/cat_flags.png");
        copyImage("stickers/sticker_red_circle.png", "stickers/sticker_star.png");
        // Adds frame 4, category 3 (Flags), sticker 7 in category 1 and sticker 8 in category 3.
        // Both stickers use one image, which must land in each category's folder.
        addItems("frame|4|1|Red Jersey|frame_4.png|4|" + T + "|-", "category|3|-|Flags|cat_flags.png|3|" + T + "|-",
                "sticker|7|1|Star|sticker_star.png|4|" + T + "|-", "sticker|8|3|Flag|sticker_star.png|1|" + T + "|-");
        deleteItem("frame_2.png");
        deleteItem("cat_badges.png");
        deleteItem("sticker_red_circle.png");

        Splash splash = startSplash();
        // The sync is over once all four new rows are flagged '1'.
        idleUntil(() -> "1".equals(flag(db.Checkifframesexist("4"))) && "1".equals(flag(db.Checkifstickercatexist("3")))
                && "1".equals(flag(db.Checkifstickersexist("7"))) && "1".equals(flag(db.Checkifstickersexist("8"))));
        assertEditor(shadowOf(splash).getNextStartedActivity());
        assertEquals(new TreeSet<>(List.of("frame_1.png", "frame_3.png", "frame_4.png")), list(gf.getFrameDirectorypath()));
        assertNull(flag(db.Checkifframesexist("2")));
        assertNull(flag(db.Checkifstickercatexist("2")));
        // The deleted category's thumbnail stays on disk while its Badges folder is removed.
        assertEquals(new TreeSet<>(List.of("cat_shapes.png", "cat_badges.png", "cat_flags.png", "Shapes", "Flags")),
                list(gf.getCategoryDirectorypath()));
        // The Shapes folder lost the deleted red circle and gained the new star.
        assertEquals(Set.of("sticker_star.png"), list(shapes));
        assertEquals(Set.of("sticker_star.png"), list(gf.getCategoryDirectorypath() + "/Flags"));
        assertNull(flag(db.Checkifstickersexist("1")));
        // A successful delta replaces the old sync time with a new, non-empty one.
        assertNotEquals("2026-06-01 00:00:00", prefs.getlast_sync_time());
        assertFalse(prefs.getlast_sync_time().isEmpty());
    }

    @Test
    public void deltaSyncFetchesFailedFilesAgainNextTime() throws Exception {
        runSplash();
        String before = "2026-06-01 00:00:00";
        prefs.setlast_synced(before);
        // the server lacks these three images at first: the sync time stays where it was
        addItems("frame|4|1|Red Jersey|frame_4.png|4|" + T + "|-", "category|3|-|Flags|cat_flags.png|3|" + T + "|-",
                "sticker|7|1|Star|sticker_star.png|4|" + T + "|-");
        Splash splash = startSplash();
        // Splash finishes with the old sync time kept, so the items whose images failed are
        // offered again on the next delta.
        idleUntil(() -> splash.isFinishing() && before.equals(prefs.getlast_sync_time()));
        // once it has them, the next delta sync fetches them
        copyImage("frames/frame_1.png", "frames/frame_4.png");
        copyImage("categories/cat_shapes.png", "categories/cat_flags.png");
        copyImage("stickers/sticker_red_circle.png", "stickers/sticker_star.png");
        startSplash();
        idleUntil(() -> "1".equals(flag(db.Checkifframesexist("4"))) && "1".equals(flag(db.Checkifstickercatexist("3")))
                && "1".equals(flag(db.Checkifstickersexist("7"))));
        assertTrue(new File(gf.getFrameDirectorypath(), "frame_4.png").exists());
        assertTrue(new File(gf.getCategoryDirectorypath(), "cat_flags.png").exists());
        assertTrue(new File(gf.getCategoryDirectorypath(), "Shapes/sticker_star.png").exists());
        // Fetching frame 4 again leaves one row, not a duplicate.
        assertEquals(1, count(db.Checkifframesexist("4")));
        assertNotEquals(before, prefs.getlast_sync_time());
    }

    @Test
    public void deltaOfflineOrRefusedChangesNothing() throws Exception {
        runSplash();
        // A deletion that a successful delta would apply; the last two assertions show it was not.
        deleteItem("frame_1.png");
        // offline: straight to the editor
        prefs.setlast_synced("2026-06-01 00:00:00");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline; the saved NetworkInfo is put back
        // for the second half.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEditor(shadowOf(startSplash()).getNextStartedActivity());
        // online, but the stand-in answers "failure" to an unparsable sync time
        shadowOf(cm).setActiveNetworkInfo(online);
        // Sync time that cannot be parsed as a date.
        prefs.setlast_synced("yesterday");
        Splash splash = startSplash();
        idleUntil(splash::isFinishing);
        assertEditor(shadowOf(splash).getNextStartedActivity());
        assertEquals("yesterday", prefs.getlast_sync_time());
        // The deleted frame keeps both its row and its file.
        assertEquals("1", flag(db.Checkifframesexist("1")));
        assertTrue(new File(gf.getFrameDirectorypath(), "frame_1.png").exists());
    }

    @Test
    public void failedSyncAnswersShowMessageAndOpenEditor() throws Exception {
        // Frees the port so a replacement HttpServer can bind to it on loopback and answer every
        // path with a fixed failure body.
        server.stop();
        // A one-element array lets the handler read the status code the test changes later.
        int[] code = {200};
        HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                new URL(app.getString(R.string.url)).getPort()), 0);
        fake.createContext("/", ex -> {
            byte[] body = ("{\"status\":\"failure\",\"message\":\"Unknown package\",\"frame_photo_url\":\"\","
                    + "\"sticker_photo_url\":\"\",\"last_synced\":\"\"}").getBytes();
            ex.sendResponseHeaders(code[0], body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        fake.start();
        try {
            // grantStorage is needed because runSplash is not used here.
            grantStorage();
            Splash splash = startSplash();
            // The message from the failure body is shown as a toast.
            idleUntil(() -> "Unknown package".equals(ShadowToast.getTextOfLatestToast()));
            assertEditor(shadowOf(splash).getNextStartedActivity());
            assertEquals("", prefs.getlast_sync_time());
            // an error status, on a fresh install and on a delta sync: the editor, sync time kept
            code[0] = 500;
            // Deleting the frame directory the first run created restores the fresh-install state
            // for the empty-sync-time pass. delete only succeeds because the directory is empty,
            // as nothing was downloaded.
            assertTrue(new File(gf.getFrameDirectorypath()).delete());
            for (String synced : new String[]{"", "2026-06-01 00:00:00"}) {
                prefs.setlast_synced(synced);
                Splash next = startSplash();
                idleUntil(next::isFinishing);
                assertEditor(shadowOf(next).getNextStartedActivity());
                assertEquals(synced, prefs.getlast_sync_time());
            }
        } finally {
            // stop(0) releases the port at once, even when an assertion failed.
            fake.stop(0);
        }
    }

    @Test
    public void unsafeNamesAreSkippedAndFailedDownloadsCounted() throws Exception {
        // One frame has a photo name containing '..', one has an image the server lacks, and one
        // category has a name containing '..'.
        addItems("frame|4|1|Escape|../escape.png|4|" + T + "|-", "frame|5|1|Lost|frame_5.png|5|" + T + "|-",
                "category|3|-|../x|cat_shapes.png|3|" + T + "|-");
        assertEditor(runSplash());
        assertNull(flag(db.Checkifframesexist("4")));
        assertNull(flag(db.Checkifstickercatexist("3")));
        // Only Category and Frames exist under the main directory, so no file or folder was
        // written outside them.
        assertEquals(new TreeSet<>(List.of("Category", "Frames")), list(gf.getMainDirectorypath()));
        // the image the server lacks: row left '0', the sync still ends
        assertEquals("0", flag(db.Checkifframesexist("5")));
        assertFalse(new File(gf.getFrameDirectorypath(), "frame_5.png").exists());
        assertFalse(prefs.getlast_sync_time().isEmpty());
    }

    @Test
    public void isWithinAndDeleteDirectory() throws Exception {
        // Constructed without setup, so no lifecycle step or sync runs.
        Splash splash = Robolectric.buildActivity(Splash.class).get();
        // getDeclaredMethod with setAccessible reaches isWithin whatever its access.
        Method isWithin = Splash.class.getDeclaredMethod("isWithin", File.class, File.class);
        isWithin.setAccessible(true);
        File base = Files.createTempDirectory("x").resolve("frames").toFile();
        // A child is inside. A sibling whose name shares the prefix ("frames2") is not, the base
        // itself is not, and a path that climbs out with ".." is not.
        assertTrue((Boolean) isWithin.invoke(splash, base, new File(base, "a.png")));
        assertFalse((Boolean) isWithin.invoke(splash, base, new File(base.getParent(), "frames2/a")));
        assertFalse((Boolean) isWithin.invoke(splash, base, base));
        assertFalse((Boolean) isWithin.invoke(splash, base, new File(base, "../a.png")));

        // The first pass checks Splash.deleteDirectory and the second
        // FramesDbHelper.deleteDirectory. Each must remove a nested tree and return false when the
        // directory is already gone.
        for (int i = 0; i < 2; i++) {
            assertTrue(new File(base, "a/b").mkdirs());
            Files.write(new File(base, "a/b/c.png").toPath(), new byte[1]);
            Files.write(new File(base, "d.png").toPath(), new byte[1]);
            assertTrue(i == 0 ? splash.deleteDirectory(base) : FramesDbHelper.deleteDirectory(base));
            assertFalse(base.exists());
            assertFalse(i == 0 ? splash.deleteDirectory(base) : FramesDbHelper.deleteDirectory(base));
        }
    }

    @Test
    public void languageFollowsThePhoneOnFreshInstall() {
        // The JVM default locale is restored in finally so later tests are unaffected.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.JAPANESE);
        try {
            // setup alone, with no stored language, records the phone's language.
            Robolectric.buildActivity(Splash.class).setup();
            assertEquals("ja", prefs.get_Language());
        } finally {
            Locale.setDefault(saved);
        }
    }

    /**
     * Sets the phone locale, the stored choice and the last seen phone language, then runs
     * set_locale_language and returns the language it left stored.
     */
    String language(Locale phone, String stored, String prevPhone) {
        Locale saved = Locale.getDefault();
        Locale.setDefault(phone);
        try {
            prefs.set_Language(stored);
            prefs.set_Prev_Phone_Language(prevPhone);
            gf.set_locale_language();
            return prefs.get_Language();
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void languageChoiceRules() {
        assertEquals("fr", language(Locale.US, "fr", "en")); // phone unchanged: choice kept
        assertEquals("de", language(Locale.GERMANY, "fr", "en")); // phone changed: follows it
        // After a phone change, the new phone language is remembered for the next comparison.
        assertEquals("de", prefs.get_Prev_Phone_Language());
        assertEquals("en", language(new Locale("sv"), "fr", "en")); // unsupported
        // Chinese is mapped by script: simplified gives zh-Hans and traditional gives zh-Hant.
        assertEquals("zh-Hans", language(Locale.SIMPLIFIED_CHINESE, "en", "en"));
        assertEquals("zh-Hant", language(Locale.TRADITIONAL_CHINESE, "en", "en"));
    }

    @Test
    public void billingRecordsOnlyRemoveAdPurchase() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.get_Remove_Ad());
        // Any product id other than remove_ad leaves the flag off; the details argument is null in
        // both calls.
        splash.onProductPurchased("gold_frames", null);
        assertFalse(prefs.get_Remove_Ad());
        splash.onProductPurchased("remove_ad", null);
        assertTrue(prefs.get_Remove_Ad());
    }
}
