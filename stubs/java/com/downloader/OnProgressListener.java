/*
 * Stand-in for PRDownloader (com.downloader): told on the main thread how far a download got.
 */
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
