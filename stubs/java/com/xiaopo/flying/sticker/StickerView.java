/*
 * Stand-in for a sticker view library (com.xiaopo.flying.sticker): a FrameLayout that draws its
 * stickers over its children, in the order they were added. Each sticker is centred in the view
 * and scaled down (never up) to fit it; one added before the view has a size is placed once it
 * gets one. A finger that lands on a sticker drags the topmost one under it.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> unplaced = new ArrayList<>();
    private Sticker touched;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public StickerView addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        invalidate();
        return this;
    }

    /** Centres the sticker, scaled down (never up) so that it fits inside the view. */
    private void place(Sticker sticker) {
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        float width = sticker.getWidth();
        float height = sticker.getHeight();
        if (width <= 0 || height <= 0) {
            matrix.setTranslate(getWidth() / 2f, getHeight() / 2f);
            return;
        }
        float scale = Math.min(1f, Math.min(getWidth() / width, getHeight() / height));
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !unplaced.isEmpty()) {
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    /** Takes a touch that lands on a sticker away from the children drawn beneath it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && findSticker(event.getX(), event.getY()) != null) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = findSticker(x, y);
                if (touched == null) {
                    return super.onTouchEvent(event);
                }
                lastX = x;
                lastY = y;
                disallowParentIntercept(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    return super.onTouchEvent(event);
                }
                touched.getMatrix().postTranslate(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touched == null) {
                    return super.onTouchEvent(event);
                }
                touched = null;
                disallowParentIntercept(false);
                invalidate();
                return true;
            default:
                return touched != null || super.onTouchEvent(event);
        }
    }

    /** The topmost (last added) sticker under the view point (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
