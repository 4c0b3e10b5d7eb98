/*
 * Tests the frame picker. Tapping a frame in the grid finishes the picker and puts that frame into
 * the editor's composed picture. The grid's first visible row is saved and restored on the next
 * start. The menu's popup opens About_Us and ChangeLanguage. Frames come from the shared catalogue
 * directory, which the first test extends to 30 entries before the editor and picker are opened.
 */
package com.raldera.offshore.cricket.jersey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.raldera.offshore.cricket.jersey.change_language.ChangeLanguage;
import com.raldera.offshore.cricket.jersey.editor.activities.Activity_Frames;
import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.general.About_Us;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest extends AppTest {

    /** The colour at the centre of the editor's composed picture. */
    static int pictureCentre() {
        Bitmap b = Bitmap.createBitmap(MainActivity_new.rl_main.getWidth(), MainActivity_new.rl_main.getHeight(), Bitmap.Config.ARGB_8888);
        MainActivity_new.rl_main.draw(new Canvas(b));
        // The centre is compared before and after a frame is applied.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static int centre(Path png) {
        // Decodes the catalogue PNG itself to learn which colour the tapped frame should put at
        // the centre.
        Bitmap b = BitmapFactory.decodeFile(png.toString());
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    RecyclerView grid(Activity_Frames f) {
        return f.findViewById(R.id.recyclerview_frames);
    }

    @Test
    public void tapPutsFrameIntoEditorAndScrollIsKept() throws Exception {
        // 30 frames (4 to 30 copy the three images in turn), enough for the grid to scroll
        Path images = catalogue.resolve("images/frames");
        StringBuilder rows = new StringBuilder();
        for (int i = 4; i <= 30; i++) {
            // (i - 1) % 3 + 1 cycles 1, 2, 3; i = 29 gives 28 % 3 + 1 = 2, so frame_29 is a copy
            // of frame_2.
            Files.copy(images.resolve("frame_" + ((i - 1) % 3 + 1) + ".png"), images.resolve("frame_" + i + ".png"));
            // Adds one tab-separated row per new frame, in the same column layout as the existing
            // catalogue rows.
            rows.append("frame\t" + i + "\t1\tJersey " + i + "\tframe_" + i + ".png\t" + i + "\t2026-01-01 00:00:00\t-\n");
        }
        // Appended after the existing rows, so grid position 28 is frame 29.
        Files.writeString(catalogue.resolve("catalogue.tsv"), rows, java.nio.file.StandardOpenOption.APPEND);
        openEditor();
        // Centre colour before any frame, kept for comparison after the tap.
        int white = pictureCentre();

        Activity_Frames frames = Robolectric.buildActivity(Activity_Frames.class).setup().get();
        assertEquals(30, grid(frames).getAdapter().getItemCount());
        tapRow(grid(frames), 28); // frame_29, a copy of frame_2
        assertTrue(frames.isFinishing());
        int colour = centre(images.resolve("frame_2.png"));
        // Guards the check below: if frame_2 matched the empty picture, the final equality would
        // prove nothing.
        assertNotEquals(white, colour);
        assertEquals(colour, pictureCentre());

        // the first row then shown is stored, and the next start scrolls back to it
        String stored = new SharedPreferenceManager(app).getlastscroll();
        // Must be above zero, since row 28 is not among the first rows and reaching it moved the
        // grid.
        assertTrue(stored, Integer.parseInt(stored) > 0);
        frames = Robolectric.buildActivity(Activity_Frames.class).setup().get();
        GridLayoutManager layout = (GridLayoutManager) grid(frames).getLayoutManager();
        // The position is stored as a string, so it is compared as text.
        assertEquals(stored, String.valueOf(layout.findFirstVisibleItemPosition()));
    }

    @Test
    public void menuOpensAboutUsAndChangeLanguage() {
        Activity_Frames frames = Robolectric.buildActivity(Activity_Frames.class).setup().get();
        frames.findViewById(R.id.iv_menu).performClick();
        // The popup is found through the application's shadow because it is not in the activity's
        // view tree.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_about_us).performClick();
        // Choosing an item dismisses the popup before starting the next screen.
        assertFalse(popup.isShowing());
        assertEquals(About_Us.class.getName(), shadowOf(frames).getNextStartedActivity().getComponent().getClassName());

        // Opened again because the previous choice dismissed it.
        frames.findViewById(R.id.iv_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_change_language).performClick();
        Intent next = shadowOf(frames).getNextStartedActivity();
        assertEquals(ChangeLanguage.class.getName(), next.getComponent().getClassName());
    }
}
