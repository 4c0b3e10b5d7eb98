/*
 * Stand-in for SimpleCropView (com.isseiaoki.simplecropview): receives the cropped bitmap, or
 * the reason there is none.
 */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {

    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
