/*
 * Stand-in for PRDownloader (com.downloader): the entry point. download(url, dirPath, fileName)
 * starts a request description; build() turns it into a DownloadRequest, whose start() really
 * fetches the URL into new File(dirPath, fileName) on a background thread.
 */
package com.downloader;

public final class PRDownloader {

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
