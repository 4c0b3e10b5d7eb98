/*
 * Stand-in for PRDownloader (com.downloader): one download. start() fetches the URL with
 * HttpURLConnection on a small shared thread pool and writes it to new File(dirPath, fileName).
 * Progress and the final result are delivered on the main thread. A missing folder is made,
 * with its parents, before the file is written; a folder that cannot be made, a non-2xx answer,
 * a body shorter than its Content-Length or any I/O failure ends in onError, and a partly
 * written file is deleted.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadRequest {

    private static final int THREADS = 3;
    private static final int TIMEOUT_MS = 30000;
    private static final long PROGRESS_INTERVAL_MS = 100;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(THREADS, runnable -> {
        Thread thread = new Thread(runnable, "PRDownloader");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> run(mainHandler, listener));
        // Each call returns the next number of a counter, so starting the same URL, folder and
        // file twice gives two different ids; PRDownloader itself derives the id from the URL,
        // folder and file name, so the same download gets the same id there.
        return NEXT_ID.getAndIncrement();
    }

    private void run(Handler mainHandler, OnDownloadListener listener) {
        File dir = dirPath == null ? null : new File(dirPath);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            postError(mainHandler, listener, "Folder cannot be made: " + dirPath);
            return;
        }
        File file = new File(dir, fileName);
        HttpURLConnection connection = null;
        boolean fileOpened = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                postError(mainHandler, listener, "HTTP " + code + " for " + url);
                return;
            }
            long totalBytes = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                fileOpened = true;
                copy(in, out, totalBytes, mainHandler);
            }
        } catch (IOException | RuntimeException e) {
            if (fileOpened) {
                file.delete();
            }
            postError(mainHandler, listener, e.toString());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        mainHandler.post(listener::onDownloadComplete);
    }

    private void copy(InputStream in, OutputStream out, long totalBytes, Handler mainHandler)
            throws IOException {
        byte[] buffer = new byte[8192];
        long currentBytes = 0;
        long lastReport = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            currentBytes += read;
            long now = System.currentTimeMillis();
            if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                lastReport = now;
                postProgress(mainHandler, currentBytes, totalBytes);
            }
        }
        postProgress(mainHandler, currentBytes, totalBytes);
        if (totalBytes >= 0 && currentBytes != totalBytes) {
            throw new IOException("Connection closed after " + currentBytes + " of " + totalBytes + " bytes");
        }
    }

    private void postProgress(Handler mainHandler, long currentBytes, long totalBytes) {
        final OnProgressListener progressListener = onProgressListener;
        if (progressListener != null) {
            final Progress progress = new Progress(currentBytes, totalBytes);
            mainHandler.post(() -> progressListener.onProgress(progress));
        }
    }

    private static void postError(Handler mainHandler, OnDownloadListener listener, String message) {
        final Error error = new Error(message);
        mainHandler.post(() -> listener.onError(error));
    }
}
