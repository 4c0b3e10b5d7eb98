/*
 * Drives Text_Activity from the editor's Text button. It checks that Done copies text, colour and
 * typeface into MainActivity_new.textSticker, that Cancel leaves the sticker as it was, and that
 * every font and size in the resources is listed and loads. openEditorAndText runs before each
 * test, so text, et and sticker start from the first opening. openText reopens the screen on the
 * same sticker. Fonts are compared by the measured width of a fixed string, so a match shows the
 * same font file is in use.
 */
package com.raldera.offshore.cricket.jersey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.general.Text_Activity;
import com.raldera.offshore.cricket.jersey.utility.ColorPicker;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Text_Activity, opened by the editor's tv_text. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest extends AppTest {

    MainActivity_new editor;
    Text_Activity text;
    EditText et;
    TextSticker sticker;

    @Before
    public void openEditorAndText() {
        editor = Robolectric.buildActivity(MainActivity_new.class).setup().get();
        openText();
        // The sticker is read after the first opening and compared later to show the editor keeps
        // reusing it.
        sticker = MainActivity_new.textSticker;
    }

    /** Taps the editor's Text and opens the Text_Activity it starts. */
    void openText() {
        editor.findViewById(R.id.tv_text).performClick();
        text = Robolectric.buildActivity(Text_Activity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // et_text is a static field of Text_Activity, read after setup has filled it.
        et = Text_Activity.et_text;
    }

    void pick(int listId, int position) {
        ListView list = text.findViewById(listId);
        // The row view comes from the list's adapter, so the click reaches the list's item
        // listener as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Types HH, picks Baskerville, size 12 and the picker's colour at a third of its width. */
    int edit() {
        et.setText("HH");
        pick(R.id.fontname_list, 8);
        pick(R.id.fontsize_list, 0);
        text.findViewById(R.id.toolbar_fontcolor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The colour picker is nested inside the dialog's custom area; the loop follows first
        // children down until it reaches the ColorPicker.
        View picker = ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        while (!(picker instanceof ColorPicker)) {
            picker = ((ViewGroup) picker).getChildAt(0);
        }
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at one third of the width and half the height; the colour is
        // read after OK closes the dialog.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, picker.getHeight() / 2f, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ColorPicker) picker).getColor();
    }

    @Test
    public void done() {
        int green = edit();
        // A third of the way across the picker gives almost pure green: full green, with red and
        // blue under 10.
        assertTrue(Color.green(green) == 255 && Color.red(green) < 10 && Color.blue(green) < 10);
        assertEquals(green, et.getCurrentTextColor());
        // Size 12 is in scaled pixels, so the expected pixel size is 12 times scaledDensity.
        assertEquals(12 * text.getResources().getDisplayMetrics().scaledDensity, et.getTextSize(), 0.01);
        text.findViewById(R.id.tv_done).performClick();
        assertTrue(text.isFinishing());
        assertEquals("HH", sticker.getText());
        assertEquals(green, sticker.getTextColor());
        assertSame(et.getTypeface(), sticker.getTypeface());
        assertEquals(width(Typeface.createFromAsset(text.getAssets(), "fonts/Baskerville.ttf")), width(sticker.getTypeface()), 0.01);
        // Size 12 caps the text: the letters drawn on the picture are at most 12 px high.
        Bitmap picture = EditorTest.compose();
        // top starts at the height and bottom at -1. If no dark pixel is found, the height check
        // below fails.
        int top = picture.getHeight(), bottom = -1;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                // A red channel under 128 marks a pixel drawn by the dark text.
                if (Color.red(picture.getPixel(x, y)) < 128) {
                    top = Math.min(top, y);
                    bottom = y;
                }
            }
        }
        // More than 5 rows rules out a stray pixel; the upper bound is the text size in pixels.
        assertTrue(bottom - top + 1 > 5 && bottom - top + 1 <= et.getTextSize());

        // Text again: the field holds the sticker's text, colour and font, and Done changes it
        openText();
        assertEquals("HH", et.getText().toString());
        assertEquals(green, et.getCurrentTextColor());
        assertSame(sticker.getTypeface(), et.getTypeface());
        et.setText("B");
        text.findViewById(R.id.tv_done).performClick();
        // Done on a reopened screen updates the same sticker instead of adding one.
        assertSame(sticker, MainActivity_new.textSticker);
        assertEquals("B", sticker.getText());
    }

    @Test
    public void cancelWritesNothing() {
        edit();
        text.findViewById(R.id.tv_cancel).performClick();
        assertTrue(text.isFinishing());
        // After Cancel the sticker keeps empty text, black and the default typeface.
        assertEquals("", sticker.getText());
        assertEquals(Color.BLACK, sticker.getTextColor());
        assertSame(Typeface.DEFAULT, sticker.getTypeface());
        // Text, Cancel again: still the one empty sticker, with an empty field
        openText();
        assertEquals("", et.getText().toString());
        text.findViewById(R.id.tv_cancel).performClick();
        assertSame(sticker, MainActivity_new.textSticker);
        assertEquals("", sticker.getText());
    }

    static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        // At size 40 over a long string, different fonts differ by far more than the 0.01
        // tolerance.
        paint.setTextSize(40);
        return paint.measureText("The quick brown fox 0123");
    }

    @Test
    public void everyFontAndSizeListed() {
        String[] names = text.getResources().getStringArray(R.array.font_name);
        int[] sizes = text.getResources().getIntArray(R.array.font_size);
        // The font list holds 25 names.
        assertEquals(25, names.length);
        ListView fonts = text.findViewById(R.id.fontname_list);
        assertEquals(names.length, fonts.getAdapter().getCount());
        assertEquals(sizes.length, ((ListView) text.findViewById(R.id.fontsize_list)).getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            text.setTface(names[i], et);
            // Each font file is the name with spaces turned to underscores, under fonts/ in
            // assets.
            Typeface file = Typeface.createFromAsset(text.getAssets(), "fonts/" + names[i].replace(' ', '_') + ".ttf");
            assertEquals(names[i], width(file), width(et.getTypeface()), 0.01);
            // Differing from the default width shows setTface actually changed the typeface.
            assertNotEquals(names[i], width(Typeface.DEFAULT), width(et.getTypeface()), 0.01);
            TextView row = fonts.getAdapter().getView(i, null, fonts).findViewById(R.id.tv_row);
            assertEquals(names[i], row.getText().toString());
        }
    }
}
