/*
 * Exercises each control of MainActivity_new on its own. A photo is fed in through the picker
 * result, a control is clicked, and the test inspects the intent that was started or the editor's
 * views and bitmaps. Static helpers here build solid bitmaps, answer the photo picker and render
 * or read the editor's views, and the crop and share tests reuse them. Checks read the editor's
 * static fields, so they see the state left by the editor built in the current test.
 */
package com.raldera.offshore.cricket.jersey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raldera.offshore.cricket.jersey.editor.activities.*;
import com.raldera.offshore.cricket.jersey.editor.adapters.Filter_Adapter;
import com.raldera.offshore.cricket.jersey.general.Text_Activity;
import com.raldera.offshore.cricket.jersey.utility.Constants;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Each control of the editor, through its own click handler. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTest {

    MainActivity_new editor;

    @Before
    public void openEditorAlone() {
        editor = Robolectric.buildActivity(MainActivity_new.class).setup().get();
    }

    /** A solid w x h bitmap. */
    static Bitmap solid(int color, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, alpha included, so the bitmap is exactly the given colour.
        b.eraseColor(color);
        return b;
    }

    /** Taps tv_photo and answers the picker with a PNG file of photo, as a gallery would. */
    static IntentForResult pickPhoto(Activity editor, Bitmap photo) throws Exception {
        editor.findViewById(R.id.tv_photo).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // A real file is needed because the editor gets the picked image only through the URI in
        // the result.
        File file = File.createTempFile("photo", ".png");
        // The file is removed when the JVM exits, not after the test.
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so pixel colours checked later match the source exactly.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivered against the picker's own intent, so the editor's result handler sees its pick
        // request code.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return pick;
    }

    /** The bitmap iv_capturedimage shows. */
    static Bitmap shown() {
        // The cast is unchecked, so this only works after the editor has set a bitmap drawable on
        // the view.
        return ((BitmapDrawable) MainActivity_new.iv_capturedimage.getDrawable()).getBitmap();
    }

    /** rl_main drawn as tv_save draws it. */
    static Bitmap compose() {
        Bitmap b = Bitmap.createBitmap(MainActivity_new.rl_main.getWidth(), MainActivity_new.rl_main.getHeight(), Bitmap.Config.ARGB_8888);
        // Uses rl_main's current laid-out size; drawing the whole view tree captures the photo,
        // stickers and overlays as one image.
        MainActivity_new.rl_main.draw(new Canvas(b));
        return b;
    }

    static int centre(Bitmap b) {
        // Integer halves pick the middle pixel, for example (20, 20) on a 40x40 bitmap.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Taps the control and gives the class name of the activity it started. */
    String starts(int id) {
        editor.findViewById(id).performClick();
        // Takes the next started activity off the queue, so each call consumes one start.
        return shadowOf(editor).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void photo() throws Exception {
        // Width 30 and red pixels confirm that the editor shows the decoded file unchanged.
        IntentForResult pick = pickPhoto(editor, solid(Color.RED, 30, 20));
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(Constants.PICK_IMAGE_SELECT, pick.requestCode);
        assertEquals(30, shown().getWidth());
        assertEquals(Color.RED, shown().getPixel(5, 5));
        // The unfiltered drawable holds the picked photo as well.
        assertEquals(Color.RED, ((BitmapDrawable) MainActivity_new.unfilterd_drawable).getBitmap().getPixel(5, 5));
    }

    @Test
    public void filters() throws Exception {
        Bitmap photo = solid(0xFF336699, 30, 20);
        pickPhoto(editor, photo);
        RecyclerView rv = editor.findViewById(R.id.rv_filters);
        Rect closed = new Rect(), open = new Rect();
        MainActivity_new.rl_main.getGlobalVisibleRect(closed);
        editor.findViewById(R.id.tv_filters).performClick();
        assertEquals(View.VISIBLE, rv.getVisibility());
        // the strip lies over the picture, which keeps its size on screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MainActivity_new.rl_main.getGlobalVisibleRect(open);
        assertEquals(closed, open);
        assertEquals(17, rv.getAdapter().getItemCount());
        tapRow(rv, 3);
        // Applies row 3 to the same photo; inverting 0x336699 channel by channel gives 0xCC9966
        // (0xFF - 0x33 = 0xCC, and so on).
        int negative = ((Filter_Adapter) rv.getAdapter()).getFilteredBitmap(3, photo).getPixel(0, 0);
        assertEquals(0xFFCC9966, negative);
        assertEquals(negative, shown().getPixel(5, 5));
        tapRow(rv, 0);
        // Row 0 brings back the unfiltered colour.
        assertEquals(0xFF336699, shown().getPixel(5, 5));
    }

    @Test
    public void light() throws Exception {
        pickPhoto(editor, solid(Color.BLACK, 30, 20));
        RecyclerView rv = editor.findViewById(R.id.rv_light);
        editor.findViewById(R.id.tv_light).performClick();
        assertEquals(View.VISIBLE, rv.getVisibility());
        // The adapter has one row beyond the effect list, and row 0 is the one the later tap uses
        // to remove the effect.
        assertEquals(1 + Constants.effect.length, rv.getAdapter().getItemCount());
        Bitmap plain = compose();
        tapRow(rv, 1);
        // Compared as rendered, so the check holds wherever in rl_main the effect is drawn.
        assertFalse(plain.sameAs(compose()));
        tapRow(rv, 0);
        assertTrue(plain.sameAs(compose()));
    }

    @Test
    public void framesAndStickers() {
        assertEquals(Activity_Frames.class.getName(), starts(R.id.tv_frames));
        assertEquals(Category_Sticker_Activity.class.getName(), starts(R.id.tv_stickers));
        // loadSticker is static and adds the 40x40 blue drawable; a blue centre shows it was
        // placed in the middle of the composed picture.
        MainActivity_new.loadSticker(new BitmapDrawable(editor.getResources(), solid(Color.BLUE, 40, 40)));
        assertEquals(Color.BLUE, centre(compose()));
    }

    @Test
    public void text() {
        assertEquals(Text_Activity.class.getName(), starts(R.id.tv_text));
        TextSticker sticker = MainActivity_new.textSticker;
        // The first tap creates a sticker with empty text before Text_Activity opens.
        assertEquals("", sticker.getText());
        // a later tap opens Text_Activity on the same sticker, not on a new one
        assertEquals(Text_Activity.class.getName(), starts(R.id.tv_text));
        assertSame(sticker, MainActivity_new.textSticker);
        // It is on sticker_view: once it has text, the picture shows it.
        Bitmap before = compose();
        MainActivity_new.textSticker.setText("MMMM");
        assertFalse(before.sameAs(compose()));
    }

    @Test
    public void crop() throws Exception {
        pickPhoto(editor, solid(Color.RED, 30, 20));
        editor.findViewById(R.id.tv_crop).performClick();
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EditImage_Activty.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Constants.REQUEST_CODE_EditImage, crop.requestCode);
        // The crop screen's output travels through this static field, so the test sets it directly
        // instead of running the crop screen.
        EditImage_Activty.cropped_image = solid(Color.GREEN, 12, 16);
        // The result intent is empty, because the editor takes the cropped image from the static
        // field.
        shadowOf(editor).receiveResult(crop.intent, Constants.REQUEST_CODE_EditImage, new Intent());
        assertEquals(12, shown().getWidth());
        // The shown bitmap also becomes the new unfiltered base.
        assertSame(shown(), ((BitmapDrawable) MainActivity_new.unfilterd_drawable).getBitmap());
        // Green is checked with a tolerance of 2 rather than exact equality.
        assertEquals(255, Color.green(shown().getPixel(6, 8)), 2);
    }

    @Test
    public void save() {
        MainActivity_new.loadSticker(new BitmapDrawable(editor.getResources(), solid(Color.BLUE, 40, 40)));
        assertEquals(ShareImageActivity.class.getName(), starts(R.id.tv_save));
        // finalbitmap must equal a fresh render of rl_main, which means tv_save stores the
        // composed picture before starting the share screen.
        assertTrue(MainActivity_new.finalbitmap.sameAs(compose()));
        assertEquals(Color.BLUE, centre(MainActivity_new.finalbitmap));
    }
}
