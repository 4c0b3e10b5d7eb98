/*
 * Opens Category_Sticker_Activity over the editor and checks three things: the category strip,
 * downloading all stickers of a category, and that tapping a sticker closes the screen and draws
 * it at the centre of the editor's picture. start must run first, since it fills s, grid and
 * download for the helpers. NATIVE graphics give real pixel colours for the FramesTest helpers to
 * compare.
 */
package com.raldera.offshore.cricket.jersey;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raldera.offshore.cricket.jersey.editor.activities.Category_Sticker_Activity;
import com.raldera.offshore.cricket.jersey.utility.FramesDbHelper;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTest extends AppTest {

    Category_Sticker_Activity s;
    GridView grid;
    View download;

    void start() throws Exception {
        openEditor();
        s = Robolectric.buildActivity(Category_Sticker_Activity.class).setup().get();
        grid = s.findViewById(R.id.gridView_list);
        download = s.findViewById(R.id.ll_sticker_download);
    }

    void downloadAll() throws Exception {
        s.findViewById(R.id.tv_download_all).performClick();
        // Returns once the grid is shown, which happens after a download ends, including one that
        // brings no stickers.
        idleUntil(() -> grid.getVisibility() == View.VISIBLE);
    }

    /** Whether the strip marks the category at position as selected. */
    boolean selected(int position) {
        RecyclerView strip = s.findViewById(R.id.rv_categories);
        // The strip is measured and laid out at 480 px wide so its view holders exist. Without a
        // layout, findViewHolderForAdapterPosition returns null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, strip.getMeasuredWidth(), strip.getMeasuredHeight());
        // A visible bottom_view is the selection mark of a category row.
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bottom_view).getVisibility() == View.VISIBLE;
    }

    /** Taps the first sticker and checks it is then in the middle of the editor's picture. */
    void tapFirstStickerReachesPicture() {
        // Colour at the picture's centre before the tap.
        int white = FramesTest.pictureCentre();
        grid.performItemClick(null, 0, 0);
        assertTrue(s.isFinishing());
        int red = FramesTest.centre(catalogue.resolve("images/stickers/sticker_red_circle.png"));
        // Red must differ from the starting colour, so the final equality proves the sticker was
        // drawn.
        assertNotEquals(white, red);
        assertEquals(red, FramesTest.pictureCentre());
    }

    @Test
    public void downloadAllThenTapPutsStickerIntoEditor() throws Exception {
        start();
        assertEquals(2, ((RecyclerView) s.findViewById(R.id.rv_categories)).getAdapter().getItemCount());
        assertTrue(selected(0));
        assertFalse(selected(1));
        assertEquals("Shapes", ((TextView) s.findViewById(R.id.tv_appname)).getText().toString());
        assertEquals(View.VISIBLE, download.getVisibility());

        downloadAll();
        assertEquals(View.GONE, download.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // All three Shapes stickers are stored and flagged as downloaded.
        assertEquals(3, new FramesDbHelper(s).getStickersbycategory("1").getCount()); // marked '1'
        File dir = new File(new GlobalFunction(s).getCategoryDirectorypath(), "Shapes");
        for (String f : new String[]{"sticker_red_circle.png", "sticker_yellow_square.png", "sticker_blue_triangle.png"}) {
            // Each file must be non-empty, not just created.
            assertTrue(f, new File(dir, f).length() > 0);
        }
        tapFirstStickerReachesPicture();
    }

    @Test
    public void stripSwitchesCategoryUnknownCategoryFailsAdFreeTapDelivers() throws Exception {
        start();
        downloadAll();
        RecyclerView strip = s.findViewById(R.id.rv_categories);
        tapRow(strip, 1);
        assertTrue(selected(1));
        assertFalse(selected(0));
        assertEquals("Badges", ((TextView) s.findViewById(R.id.tv_appname)).getText().toString());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, download.getVisibility());

        // Badges has no stickers left: the stand-in answers success with an empty list, and the
        // download dialog still closes
        Path tsv = catalogue.resolve("catalogue.tsv");
        // Every sticker line whose category field is 2 gets a deletion time in place of its
        // trailing '-'.
        Files.writeString(tsv, Files.readString(tsv).replaceAll("(?m)^(sticker\t\\d+\t2\t.*)\t-$", "$1\t2026-01-02 00:00:00"));
        downloadAll();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, grid.getAdapter().getCount());

        // Badges is gone from the catalogue: the stand-in answers "failure" for its id
        Files.writeString(tsv, Files.readString(tsv).replace("Badges\tcat_badges.png\t2\t2026-01-01 00:00:00\t-", "Badges\tcat_badges.png\t2\t2026-01-01 00:00:00\t2026-01-02 00:00:00"));
        s.findViewById(R.id.tv_download_all).performClick();
        idleUntil(() -> "no sticker category with id 2".equals(ShadowToast.getTextOfLatestToast()));
        // Still only the three Shapes stickers: the failed request adds no rows.
        assertEquals(3, new FramesDbHelper(s).getAllStickers().getCount());
        String[] badges = new File(new GlobalFunction(s).getCategoryDirectorypath(), "Badges").list();
        // The Badges folder is either absent or empty.
        assertTrue(badges == null || badges.length == 0);

        SystemClock.sleep(300); // else the strip takes this tap and the one on Badges for a double tap
        tapRow(strip, 0);
        assertTrue(selected(0));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());

        // With Remove_Ad set, the tap still puts the sticker into the picture.
        new SharedPreferenceManager(app).set_Remove_Ad(true);
        tapFirstStickerReachesPicture();
    }
}
