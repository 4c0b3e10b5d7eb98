/*
 * Stand-in for a photo filter library (com.uvstudio.him.photofilterlibrary): sixteen colour
 * treatments. Each returns a new ARGB_8888 bitmap, worked pixel by pixel, and leaves the input
 * and the alpha channel untouched.
 */
package com.uvstudio.him.photofilterlibrary;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.function.IntUnaryOperator;

public class PhotoFilter {

    public PhotoFilter() {
    }

    /** Greyscale. */
    public Bitmap one(Context context, Bitmap src) {
        return apply(src, saturation(0f));
    }

    /** Sepia. */
    public Bitmap two(Context context, Bitmap src) {
        return apply(src, matrix(
                0.393f, 0.769f, 0.189f, 0f,
                0.349f, 0.686f, 0.168f, 0f,
                0.272f, 0.534f, 0.131f, 0f));
    }

    /** Negative. */
    public Bitmap three(Context context, Bitmap src) {
        return apply(src, matrix(-1f, 0f, 0f, 255f, 0f, -1f, 0f, 255f, 0f, 0f, -1f, 255f));
    }

    /** Warm: more red, less blue. */
    public Bitmap four(Context context, Bitmap src) {
        return apply(src, matrix(1.15f, 0f, 0f, 10f, 0f, 1.05f, 0f, 0f, 0f, 0f, 0.8f, 0f));
    }

    /** Cool: less red, more blue. */
    public Bitmap five(Context context, Bitmap src) {
        return apply(src, matrix(0.8f, 0f, 0f, 0f, 0f, 1.0f, 0f, 5f, 0f, 0f, 1.15f, 15f));
    }

    /** High contrast around mid grey. */
    public Bitmap six(Context context, Bitmap src) {
        return apply(src, matrix(1.6f, 0f, 0f, -77f, 0f, 1.6f, 0f, -77f, 0f, 0f, 1.6f, -77f));
    }

    /** Brighter. */
    public Bitmap seven(Context context, Bitmap src) {
        return apply(src, matrix(1f, 0f, 0f, 45f, 0f, 1f, 0f, 45f, 0f, 0f, 1f, 45f));
    }

    /** Darker. */
    public Bitmap eight(Context context, Bitmap src) {
        return apply(src, matrix(0.6f, 0f, 0f, 0f, 0f, 0.6f, 0f, 0f, 0f, 0f, 0.6f, 0f));
    }

    /** Vivid colours. */
    public Bitmap nine(Context context, Bitmap src) {
        return apply(src, saturation(1.8f));
    }

    /** Muted colours. */
    public Bitmap ten(Context context, Bitmap src) {
        return apply(src, saturation(0.35f));
    }

    /** Red tint. */
    public Bitmap eleven(Context context, Bitmap src) {
        return apply(src, matrix(1f, 0f, 0f, 60f, 0f, 0.85f, 0f, 0f, 0f, 0f, 0.85f, 0f));
    }

    /** Green tint. */
    public Bitmap twelve(Context context, Bitmap src) {
        return apply(src, matrix(0.85f, 0f, 0f, 0f, 0f, 1f, 0f, 60f, 0f, 0f, 0.85f, 0f));
    }

    /** Blue tint. */
    public Bitmap thirteen(Context context, Bitmap src) {
        return apply(src, matrix(0.85f, 0f, 0f, 0f, 0f, 0.85f, 0f, 0f, 0f, 0f, 1f, 60f));
    }

    /** Posterize: four levels per channel. */
    public Bitmap fourteen(Context context, Bitmap src) {
        return apply(src, rgb -> rgb(level(rgb >> 16), level(rgb >> 8), level(rgb)));
    }

    /** Vintage: faded, yellowed, lifted blacks. */
    public Bitmap fifteen(Context context, Bitmap src) {
        return apply(src, matrix(
                0.6f, 0.3f, 0.1f, 40f,
                0.2f, 0.6f, 0.1f, 30f,
                0.1f, 0.2f, 0.4f, 20f));
    }

    /** Channel swap: red takes blue, green takes red, blue takes green. */
    public Bitmap sixteen(Context context, Bitmap src) {
        return apply(src, rgb -> rgb(rgb, rgb >> 16, rgb >> 8));
    }

    /** Runs op over every pixel's RGB (alpha bits cleared) of a copy of src and keeps alpha. */
    private static Bitmap apply(Bitmap src, IntUnaryOperator op) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth();
        int height = out.getHeight();
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            pixels[i] = (pixel & 0xFF000000) | (op.applyAsInt(pixel & 0x00FFFFFF) & 0x00FFFFFF);
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** A 3x4 colour matrix (rows r, g, b; columns r, g, b, offset) as a pixel function. */
    private static IntUnaryOperator matrix(float... m) {
        return rgb -> {
            int r = (rgb >> 16) & 0xFF;
            int g = (rgb >> 8) & 0xFF;
            int b = rgb & 0xFF;
            return rgb(
                    clamp(m[0] * r + m[1] * g + m[2] * b + m[3]),
                    clamp(m[4] * r + m[5] * g + m[6] * b + m[7]),
                    clamp(m[8] * r + m[9] * g + m[10] * b + m[11]));
        };
    }

    /** Saturation matrix: 0 is grey, 1 unchanged, above 1 more colourful. */
    private static IntUnaryOperator saturation(float s) {
        float lr = 0.299f * (1 - s);
        float lg = 0.587f * (1 - s);
        float lb = 0.114f * (1 - s);
        return matrix(
                lr + s, lg, lb, 0f,
                lr, lg + s, lb, 0f,
                lr, lg, lb + s, 0f);
    }

    private static int level(int channel) {
        int step = 255 / 3;
        return Math.round((channel & 0xFF) / (float) step) * step;
    }

    private static int rgb(int r, int g, int b) {
        return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }
}
