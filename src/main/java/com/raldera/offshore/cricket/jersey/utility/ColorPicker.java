package com.raldera.offshore.cricket.jersey.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour field for ColorPickerDialog: hue runs from left to right, and from top to bottom each hue
 * goes from white through the full colour to black. A touch picks the colour under the finger.
 */
public class ColorPicker extends View {

    int color = Color.WHITE;
    float marker_x, marker_y;
    Paint huePaint = new Paint(), shadePaint = new Paint(), markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    public ColorPicker(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
        placeMarker();
        invalidate();
    }

    public int getColor() {
        return color;
    }

    /**
     * Colour at a point: the hue of x, lightened towards white above the middle and darkened
     * towards black below it.
     */
    int colorAt(float x, float y) {
        float hue = 360f * Math.max(0, Math.min(x / getWidth(), 1));
        float t = Math.max(0, Math.min(y / getHeight(), 1));
        if (t < 0.5f) {
            return Color.HSVToColor(new float[]{hue, t * 2, 1});
        }
        return Color.HSVToColor(new float[]{hue, 1, (1 - t) * 2});
    }

    /**
     * Puts the marker where colorAt gives back the current colour's hue and shade.
     */
    void placeMarker() {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        marker_x = hsv[0] / 360f * getWidth();
        marker_y = (hsv[1] < 1 ? hsv[1] / 2 : 1 - hsv[2] / 2) * getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        shadePaint.setShader(new LinearGradient(0, 0, 0, h, new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK},
                null, Shader.TileMode.CLAMP));
        placeMarker();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(color);
        canvas.drawCircle(marker_x, marker_y, 24, markerPaint);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(Color.BLACK);
        canvas.drawCircle(marker_x, marker_y, 24, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        marker_x = Math.max(0, Math.min(event.getX(), getWidth()));
        marker_y = Math.max(0, Math.min(event.getY(), getHeight()));
        color = colorAt(marker_x, marker_y);
        invalidate();
        return true;
    }
}
