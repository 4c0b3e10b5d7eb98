/*
 * Stand-in for SimpleCropView (com.isseiaoki.simplecropview): an ImageView that shows its image
 * fitted and centred, with a crop frame over it. Corners are dragged by their handles and the
 * frame is moved by dragging inside it; it always stays inside the image. rotateImage turns the
 * image by a quarter turn, and startCrop hands back (and optionally saves) the part of the image
 * inside the frame, in image pixels. Everything runs synchronously on the caller's thread.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.IOException;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    /**
     * The library also has SHOW_ON_TOUCH, which shows the item only while the frame is being
     * touched; this stub has just these two modes.
     */
    public enum ShowMode { SHOW_ALWAYS, NOT_SHOW }

    /**
     * The library offers further modes, such as fixed aspect ratios, square, circle and
     * fit-to-image; this stub has only the free frame.
     */
    public enum CropMode { FREE }

    /**
     * The library also offers half and three-quarter turns in both directions; this stub has only
     * the two quarter turns.
     */
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_LEFT_TOP = 1;
    private static final int TOUCH_RIGHT_TOP = 2;
    private static final int TOUCH_LEFT_BOTTOM = 3;
    private static final int TOUCH_RIGHT_BOTTOM = 4;
    private static final int TOUCH_CENTER = 5;

    private static final float HANDLE_RADIUS_DP = 7f;
    private static final float HANDLE_TOUCH_DP = 24f;
    private static final float MIN_FRAME_DP = 48f;
    private static final float FRAME_STROKE_DP = 2f;
    private static final float GUIDE_STROKE_DP = 1f;
    private static final int OVERLAY_COLOR = 0x99000000;

    // No field has an initializer: ImageView's constructor may call setImageDrawable before
    // this class's own initialisers would run, and they would then wipe what it stored.
    private Bitmap bitmap;
    private RectF imageRect;
    private RectF frame;
    private Paint bitmapPaint;
    private Paint overlayPaint;
    private Paint framePaint;
    private Paint guidePaint;
    private Paint handlePaint;
    private float density;

    private ShowMode handleShowMode;
    private ShowMode guideShowMode;
    private CropMode cropMode;
    private int frameColor;
    private int animationDuration;
    private boolean cropEnabled;

    private int touchTarget;
    private float touchOffsetX;
    private float touchOffsetY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        imageRect = new RectF();
        frame = new RectF();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        overlayPaint = new Paint();
        overlayPaint.setColor(OVERLAY_COLOR);
        framePaint = strokePaint(FRAME_STROKE_DP);
        guidePaint = strokePaint(GUIDE_STROKE_DP);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleShowMode = ShowMode.SHOW_ALWAYS;
        guideShowMode = ShowMode.SHOW_ALWAYS;
        cropMode = CropMode.FREE;
        frameColor = Color.WHITE;
        animationDuration = 100;
        cropEnabled = true;
        touchTarget = TOUCH_NONE;
        resetFrame();
    }

    private Paint strokePaint(float widthDp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(widthDp * density);
        return paint;
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    /** Kept for the library's API; frame changes here are applied at once, without animation. */
    public void setAnimationDuration(int durationMillis) {
        animationDuration = durationMillis;
    }

    /** FREE is the only mode: the frame may take any aspect. */
    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
        touchTarget = TOUCH_NONE;
        invalidate();
    }

    /** setImageBitmap also ends up here. A new image resets the frame to the whole image. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        resetFrame();
    }

    /** Turns the image a quarter turn (clockwise for ROTATE_90D); the frame covers it again. */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * Crops the image to the frame and hands the result to cropCallback. Then, unless saveUri is
     * empty, writes it there as JPEG and tells saveCallback. Both happen before this returns.
     */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        // The library crops and saves on a background thread and reports to the callbacks on the
        // main thread; this stub does both on the caller's thread, so a large image blocks it
        // until the JPEG is written.
        Bitmap cropped;
        try {
            cropped = cropBitmap();
        } catch (RuntimeException | OutOfMemoryError e) {
            if (cropCallback != null) {
                cropCallback.onError(e);
            }
            return;
        }
        if (cropped == null) {
            if (cropCallback != null) {
                cropCallback.onError(new IllegalStateException("No image to crop"));
            }
            return;
        }
        if (cropCallback != null) {
            cropCallback.onSuccess(cropped);
        }
        if (saveUri == null || saveUri.toString().isEmpty()) {
            return;
        }
        try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
            if (out == null) {
                throw new IOException("Cannot open " + saveUri);
            }
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("Cannot encode the cropped image");
            }
        } catch (IOException | RuntimeException e) {
            if (saveCallback != null) {
                saveCallback.onError(e);
            }
            return;
        }
        if (saveCallback != null) {
            saveCallback.onSuccess(saveUri);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        if (imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        if (!cropEnabled) {
            return;
        }
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, overlayPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, overlayPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, overlayPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, overlayPaint);

        framePaint.setColor(frameColor);
        canvas.drawRect(frame, framePaint);

        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            guidePaint.setColor((frameColor & 0x00FFFFFF) | 0xAA000000);
            for (int i = 1; i <= 2; i++) {
                float x = frame.left + frame.width() * i / 3f;
                float y = frame.top + frame.height() * i / 3f;
                canvas.drawLine(x, frame.top, x, frame.bottom, guidePaint);
                canvas.drawLine(frame.left, y, frame.right, y, guidePaint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            float radius = HANDLE_RADIUS_DP * density;
            handlePaint.setColor(frameColor);
            canvas.drawCircle(frame.left, frame.top, radius, handlePaint);
            canvas.drawCircle(frame.right, frame.top, radius, handlePaint);
            canvas.drawCircle(frame.left, frame.bottom, radius, handlePaint);
            canvas.drawCircle(frame.right, frame.bottom, radius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!cropEnabled || bitmap == null || frame.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchTarget = findTouchTarget(x, y);
                if (touchTarget == TOUCH_NONE) {
                    return super.onTouchEvent(event);
                }
                touchOffsetX = (isLeft(touchTarget) ? frame.left : frame.right) - x;
                touchOffsetY = (isTop(touchTarget) ? frame.top : frame.bottom) - y;
                if (touchTarget == TOUCH_CENTER) {
                    touchOffsetX = frame.left - x;
                    touchOffsetY = frame.top - y;
                }
                disallowParentIntercept(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchTarget == TOUCH_NONE) {
                    return super.onTouchEvent(event);
                }
                if (touchTarget == TOUCH_CENTER) {
                    moveFrame(x + touchOffsetX, y + touchOffsetY);
                } else {
                    moveCorner(x + touchOffsetX, y + touchOffsetY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchTarget == TOUCH_NONE) {
                    return super.onTouchEvent(event);
                }
                touchTarget = TOUCH_NONE;
                disallowParentIntercept(false);
                invalidate();
                return true;
            default:
                return touchTarget != TOUCH_NONE || super.onTouchEvent(event);
        }
    }

    /** The nearest corner within reach of (x, y), else the inside of the frame, else nothing. */
    private int findTouchTarget(float x, float y) {
        float reach = HANDLE_TOUCH_DP * density;
        int target = TOUCH_NONE;
        float best = reach * reach;
        float[][] corners = {
                {frame.left, frame.top}, {frame.right, frame.top},
                {frame.left, frame.bottom}, {frame.right, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            float dx = corners[i][0] - x;
            float dy = corners[i][1] - y;
            float distance = dx * dx + dy * dy;
            if (distance <= best) {
                best = distance;
                target = TOUCH_LEFT_TOP + i;
            }
        }
        if (target == TOUCH_NONE && frame.contains(x, y)) {
            target = TOUCH_CENTER;
        }
        return target;
    }

    private static boolean isLeft(int target) {
        return target == TOUCH_LEFT_TOP || target == TOUCH_LEFT_BOTTOM;
    }

    private static boolean isTop(int target) {
        return target == TOUCH_LEFT_TOP || target == TOUCH_RIGHT_TOP;
    }

    /** Puts the dragged corner at (x, y), kept inside the image and the minimum frame size. */
    private void moveCorner(float x, float y) {
        float minWidth = Math.min(MIN_FRAME_DP * density, imageRect.width());
        float minHeight = Math.min(MIN_FRAME_DP * density, imageRect.height());
        if (isLeft(touchTarget)) {
            frame.left = clamp(x, imageRect.left, frame.right - minWidth);
        } else {
            frame.right = clamp(x, frame.left + minWidth, imageRect.right);
        }
        if (isTop(touchTarget)) {
            frame.top = clamp(y, imageRect.top, frame.bottom - minHeight);
        } else {
            frame.bottom = clamp(y, frame.top + minHeight, imageRect.bottom);
        }
    }

    /** Puts the frame's top left at (left, top), kept so that the whole frame stays inside. */
    private void moveFrame(float left, float top) {
        frame.offsetTo(
                clamp(left, imageRect.left, imageRect.right - frame.width()),
                clamp(top, imageRect.top, imageRect.bottom - frame.height()));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /** Fits the image (aspect kept, centred) inside the padded view; the frame covers it all. */
    private void resetFrame() {
        if (imageRect == null) {
            return; // still inside ImageView's constructor; the constructor here calls this again
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            imageRect.setEmpty();
            frame.setEmpty();
        } else {
            float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            float drawnWidth = bitmap.getWidth() * scale;
            float drawnHeight = bitmap.getHeight() * scale;
            float left = getPaddingLeft() + (width - drawnWidth) / 2f;
            float top = getPaddingTop() + (height - drawnHeight) / 2f;
            imageRect.set(left, top, left + drawnWidth, top + drawnHeight);
            frame.set(imageRect);
        }
        touchTarget = TOUCH_NONE;
        invalidate();
    }

    /** The part of the image inside the frame (the whole image if the view has no size yet). */
    private Bitmap cropBitmap() {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Rect region = new Rect(0, 0, bitmapWidth, bitmapHeight);
        if (!imageRect.isEmpty() && !frame.isEmpty()) {
            float scaleX = imageRect.width() / bitmapWidth;
            float scaleY = imageRect.height() / bitmapHeight;
            region.left = clampInt(Math.round((frame.left - imageRect.left) / scaleX), 0, bitmapWidth - 1);
            region.top = clampInt(Math.round((frame.top - imageRect.top) / scaleY), 0, bitmapHeight - 1);
            region.right = clampInt(Math.round((frame.right - imageRect.left) / scaleX), region.left + 1, bitmapWidth);
            region.bottom = clampInt(Math.round((frame.bottom - imageRect.top) / scaleY), region.top + 1, bitmapHeight);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height());
        if (cropped == bitmap) {
            cropped = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        return cropped;
    }

    private static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The drawable's bitmap, or the drawable painted at its intrinsic size; null if none. */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(result));
        drawable.setBounds(oldBounds);
        return result;
    }
}
