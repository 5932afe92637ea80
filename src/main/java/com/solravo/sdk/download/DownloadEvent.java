/*
 * Carries one download notification, with the request reference, its state and a progress value;
 * DownloadTask builds these and hands them to a DownloadListener, and nothing can change them
 * afterwards.
 */
package com.solravo.sdk.download;

public class DownloadEvent {
    private int reference;
    private DownloadState state;
    private int progress;

    /**
     * Leaves state null and reference and progress at 0.
     */
    public DownloadEvent() {
    }

    /**
     * DownloadTask uses this form for START, ERROR and COMPLETE, and the three-argument form for
     * DOWNLOADING percentages.
     */
    public DownloadEvent(int reference, DownloadState state) {
        this.reference = reference;
        this.state = state;
        this.progress = 0;
    }

    public DownloadEvent(int reference, DownloadState state, int progress) {
        this.reference = reference;
        this.state = state;
        this.progress = progress;
    }

    public int getReference() {
        return reference;
    }

    public DownloadState getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DownloadEvent{");
        sb.append("reference=").append(reference);
        sb.append(", state=").append(state);
        sb.append(", progress=").append(progress);
        sb.append('}');
        return sb.toString();
    }
}
