/*
 * The four states a download passes through; DownloadManager chooses notification content for
 * each.
 */
package com.solravo.sdk.download;

/**
 * 下载状态
 */
public enum DownloadState {
    START, DOWNLOADING, ERROR, COMPLETE
}
