/*
 * Tests the permission screen. A tap asks for camera, read storage and write storage one at a
 * time, with request codes 111, 112 and 113. Each grant turns its icon from warning to tick, and
 * the last grant starts a sync from the test server that fills the frames database and files and
 * then opens the editor. Other tests cover a catalogue with no categories or no frames, a retry
 * after the server was down, and denied or empty results, which must change nothing.
 */
package com.raldera.offshore.cricket.jersey;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.general.GetPermission;
import com.raldera.offshore.cricket.jersey.utility.FramesDbHelper;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

public class GetPermissionTest extends AppTest {

    /**
     * The three icon views that the tests check together.
     */
    static final int[] ICONS = {R.id.camera_permission, R.id.read_contacts_permission, R.id.write_externalstorage_permission};

    GetPermission a;

    GetPermission startAndTap() {
        a = Robolectric.buildActivity(GetPermission.class).setup().get();
        a.findViewById(R.id.tv_allow_permission).performClick();
        return a;
    }

    int icon(int id) {
        // Reads the drawable resource the icon was created from, so warning and tick are compared
        // by resource ID.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Checks what was asked last, then grants it as the system dialog would. */
    void grantAsked(int code, String permission) {
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, r.requestCode);
        assertArrayEquals(new String[]{permission}, r.requestedPermissions);
        // Granting in the shadow app first means later permission checks see the permission as
        // held, as after a real dialog.
        shadowOf(app).grantPermissions(permission);
        // Then delivers the result callback the system would send, which moves the screen on to
        // its next request.
        a.onRequestPermissionsResult(code, r.requestedPermissions, new int[]{PERMISSION_GRANTED});
    }

    @Test
    public void permissionsAskedInTurnThenFirstSyncOpensEditor() throws Exception {
        startAndTap();
        grantAsked(111, CAMERA);
        // After the camera grant, the next icon stays on warning until its own grant.
        assertEquals(R.drawable.warning, icon(R.id.read_contacts_permission));
        grantAsked(112, READ_EXTERNAL_STORAGE);
        grantAsked(113, WRITE_EXTERNAL_STORAGE);
        for (int id : ICONS) {
            assertEquals(R.drawable.right_tick, icon(id));
        }
        // Waits until the sync completes and the screen finishes itself.
        idleUntil(a::isFinishing);

        FramesDbHelper db = new FramesDbHelper(a);
        // The counts expected from the test catalogue: 3 frames and 2 sticker categories.
        assertEquals(3, db.getFramedata().getCount());
        assertEquals(2, db.getStickercategory().getCount());
        GlobalFunction g = new GlobalFunction(a);
        for (String f : new String[]{"frame_1.png", "frame_2.png", "frame_3.png"}) {
            assertTrue(f, new File(g.getFrameDirectorypath(), f).length() > 0);
        }
        assertTrue(new File(g.getCategoryDirectorypath(), "cat_badges.png").length() > 0);
        // A non-empty last sync time shows the sync recorded its run.
        assertFalse(new SharedPreferenceManager(a).getlast_sync_time().isEmpty());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity_new.class.getName(), next.getComponent().getClassName());
    }

    /** All three granted already; the last grant's result starts the sync. */
    void grantedAll() {
        // With all three permissions held, a single result for code 113 starts the sync, with no
        // click and no earlier requests.
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        a = Robolectric.buildActivity(GetPermission.class).setup().get();
        a.onRequestPermissionsResult(113, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
    }

    @Test
    public void syncWithAnEmptyListStillOpensEditor() throws Exception {
        Path tsv = catalogue.resolve("catalogue.tsv");
        String all = Files.readString(tsv);
        for (String kind : new String[]{"category", "frame"}) {
            // (?m) makes ^ match at each line start, so every row whose first field is the kind is
            // dropped; each pass starts again from the full file.
            Files.writeString(tsv, all.replaceAll("(?m)^" + kind + "\t.*\n", ""));
            grantedAll();
            idleUntil(a::isFinishing);
            assertEquals(MainActivity_new.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // The latest dialog from the sync must be closed even when there was nothing to
            // download.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void tapAfterFailedSyncRetriesIt() throws Exception {
        // Stopping the server makes the sync request fail.
        server.stop();
        grantedAll();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the request failed
        // The screen stays open after a failed sync so the user can tap again.
        assertFalse(a.isFinishing());
        server.start();
        // With the permissions already granted, the tap starts the sync again rather than asking.
        a.findViewById(R.id.tv_allow_permission).performClick();
        idleUntil(a::isFinishing);
        assertEquals(MainActivity_new.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void denialOrEmptyResultChangesNothing() {
        startAndTap();
        PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        String[][] perms = {{CAMERA}, {READ_EXTERNAL_STORAGE}, {WRITE_EXTERNAL_STORAGE}};
        for (int i = 0; i < 3; i++) {
            // Each code gets a denial and then an empty result array, which is what Android
            // delivers when a request is cancelled.
            a.onRequestPermissionsResult(111 + i, perms[i], new int[]{PERMISSION_DENIED});
            a.onRequestPermissionsResult(111 + i, perms[i], new int[0]);
        }
        // Still the same request object, so no new permission request followed.
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
        for (int id : ICONS) {
            assertEquals(R.drawable.warning, icon(id));
        }
        // No dialog was ever created.
        assertNull(ShadowDialog.getLatestDialog()); // no sync started
    }
}
