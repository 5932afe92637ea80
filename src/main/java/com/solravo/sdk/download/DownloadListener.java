/*
 * Receives each START, DOWNLOADING, ERROR and COMPLETE event a DownloadTask sends.
 */
package com.solravo.sdk.download;

public interface DownloadListener {
    void onDownloadEvent(DownloadEvent event);
}
