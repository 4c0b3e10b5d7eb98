/*
 * Stand-in for a sticker view library (com.xiaopo.flying.sticker): a line of text in a fixed box
 * (80% of the screen width, a quarter of that high). resizeText() picks the largest text size,
 * between a small minimum and the max text size, at which the text fits the box on one line;
 * the text is drawn centred in the box in its colour and typeface.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TextSticker extends Sticker {

    private static final float MIN_TEXT_SIZE_SP = 6f;
    private static final float DEFAULT_MAX_TEXT_SIZE_SP = 32f;

    private final int width;
    private final int height;
    private final float minTextSize;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float maxTextSize;
    private String text = "";

    public TextSticker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = Math.round(metrics.widthPixels * 0.8f);
        height = width / 4;
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, metrics);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MAX_TEXT_SIZE_SP, metrics);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(maxTextSize);
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    /** The largest size resizeText() may pick, in pixels. */
    public TextSticker setMaxTextSize(float sizePx) {
        maxTextSize = sizePx;
        return this;
    }

    /** Sets the largest text size (not above the max, not below the minimum) that fits the box. */
    public TextSticker resizeText() {
        float low = Math.min(minTextSize, maxTextSize);
        float high = maxTextSize;
        if (fits(high)) {
            low = high;
        } else {
            while (high - low > 0.5f) {
                float middle = (low + high) / 2f;
                if (fits(middle)) {
                    low = middle;
                } else {
                    high = middle;
                }
            }
        }
        paint.setTextSize(low);
        return this;
    }

    private boolean fits(float size) {
        paint.setTextSize(size);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return paint.measureText(text) <= width && metrics.descent - metrics.ascent <= height;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, width / 2f, baseline, paint);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
