/*
 * Drives the crop screen end to end under Robolectric with native graphics. Each test starts from
 * an editor holding a 60x40 photo whose left half is red. It taps the editor's crop control and
 * builds the crop activity from the intent the editor started for a result. Tests then act on the
 * crop view, press done, and feed the crop activity's result code and intent back into the editor,
 * so the photo checked is the one the editor itself shows. Setup must run before done(), because
 * done() hands the result to the stored request.
 */
package com.raldera.offshore.cricket.jersey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.raldera.offshore.cricket.jersey.editor.activities.EditImage_Activty;
import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Random;

/** The crop screen, opened by the editor's tv_crop on a 60x40 photo (red left, blue right). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest extends AppTest {

    /**
     * Setup, done() and each test share these: the editor that receives the result, the request it
     * started, and the crop screen built from that request's intent.
     */
    MainActivity_new editor;
    IntentForResult request;
    EditImage_Activty crop;

    @Before
    public void openCrop() throws Exception {
        editor = Robolectric.buildActivity(MainActivity_new.class).setup().get();
        Bitmap photo = EditorTest.solid(Color.BLUE, 60, 40);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Paints x 0..29 red over the blue fill, so orientation can be read from where the red
        // lands after a rotation.
        new Canvas(photo).drawRect(0, 0, 30, 40, red);
        EditorTest.pickPhoto(editor, photo);
        editor.findViewById(R.id.tv_crop).performClick();
        // The crop screen is built from this recorded intent rather than a fresh one, so it
        // carries whatever extras the editor attached.
        request = shadowOf(editor).getNextStartedActivityForResult();
        crop = Robolectric.buildActivity(EditImage_Activty.class, request.intent).setup().get();
    }

    /** Done, then the photo the editor takes from the result. */
    Bitmap done() {
        crop.findViewById(R.id.tv_done).performClick();
        assertTrue("no result: getImageUri gave null", crop.isFinishing());
        // The expected result code is the request-code constant itself, not RESULT_OK.
        assertEquals(Constants.REQUEST_CODE_EditImage, shadowOf(crop).getResultCode());
        // Passing the original request intent lets Robolectric match the result to the editor's
        // pending startActivityForResult call and deliver it to the editor's result handler.
        shadowOf(editor).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return EditorTest.shown();
    }

    static boolean reddish(int c) {
        // A tolerance test rather than equality with Color.RED, so pixels that pass through
        // scaling or compression still count; pure blue fails both parts.
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    @Test
    public void rotateRightAndDone() {
        crop.findViewById(R.id.imageview_rotate_right).performClick();
        Bitmap out = done();
        // A quarter turn swaps the sides: 60x40 becomes 40 wide and 60 tall.
        assertEquals(40, out.getWidth());
        assertEquals(60, out.getHeight());
        assertTrue(reddish(out.getPixel(20, 5))); // the left half turned to the top
        // Row 55 lies in the lower half, where the blue right side went.
        assertFalse(reddish(out.getPixel(20, 55)));
    }

    @Test
    public void fullSizePhotoFitsTheResult() throws Exception {
        // A camera-sized photo with a photo's fine detail, which JPEG cannot squeeze
        int[] pixels = new int[2000 * 1500];
        // A fixed seed keeps the noise, and so the encoded size, the same on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // The 0xff000000 mask makes each pixel opaque with random RGB.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        EditorTest.pickPhoto(editor, Bitmap.createBitmap(pixels, 2000, 1500, Bitmap.Config.ARGB_8888));
        editor.findViewById(R.id.tv_crop).performClick();
        request = shadowOf(editor).getNextStartedActivityForResult();
        crop = Robolectric.buildActivity(EditImage_Activty.class, request.intent).setup().get();
        Bitmap out = done();
        assertEquals(2000, out.getWidth());
        assertEquals(1500, out.getHeight());
        // The result intent crosses the binder, whose buffer holds 1 MB for all of the app's calls
        Parcel parcel = Parcel.obtain();
        shadowOf(crop).getResultIntent().writeToParcel(parcel, 0);
        // Under 100000 bytes means the picture itself is not carried in the intent; the raw
        // 2000x1500 ARGB bitmap alone is 2000*1500*4 = 12,000,000 bytes.
        assertTrue(parcel.dataSize() + " bytes", parcel.dataSize() < 100000);
    }

    @Test
    public void rotateBackAndDragCorner() {
        // Left then right returns to the original orientation, so the drag below is computed on
        // the unrotated 60x40 image.
        crop.findViewById(R.id.imageview_rotate_left).performClick();
        crop.findViewById(R.id.imageview_rotate_right).performClick();
        // The image is fitted and centred in the padded view; drag its bottom right corner to
        // three quarters of its width and half its height.
        View view = crop.findViewById(R.id.cropImageView);
        // Usable area inside the padding, taking the left and top padding as equal to the right
        // and bottom.
        float w = view.getWidth() - 2 * view.getPaddingLeft(), h = view.getHeight() - 2 * view.getPaddingTop();
        // The fit scale is the smaller ratio, so the whole image stays inside; a 600x300 area
        // gives min(10, 7.5) = 7.5.
        float scale = Math.min(w / 60, h / 40);
        // Screen position of the image's bottom right corner: padding plus half the leftover space
        // plus the scaled image size, which simplifies to padding + (w + 60*scale)/2.
        float right = view.getPaddingLeft() + (w + 60 * scale) / 2, bottom = view.getPaddingTop() + (h + 40 * scale) / 2;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, bottom, 0));
        // Moving 15 and 20 image pixels, scaled to screen units, leaves a crop of 60-15 = 45 by
        // 40-20 = 20.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, right - 15 * scale, bottom - 20 * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, right - 15 * scale, bottom - 20 * scale, 0));
        Bitmap out = done();
        // A delta of 1 allows the crop rectangle to round by a pixel when it is mapped back from
        // screen coordinates.
        assertEquals(45, out.getWidth(), 1);
        assertEquals(20, out.getHeight(), 1);
        // x=5 is inside the red left half (x<30); x=40 is in the blue part.
        assertTrue(reddish(out.getPixel(5, 10)));
        assertFalse(reddish(out.getPixel(40, 10)));
    }
}
