/*
 * Stand-in for SimpleCropView (com.isseiaoki.simplecropview): told where the cropped image was
 * saved, or why saving failed.
 */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {

    void onSuccess(Uri outputUri);

    void onError(Throwable e);
}
