/*
 * Downloads the URL of one DownloadRequest into its target file on a BackgroundTask and reports
 * progress to a DownloadListener. doInBackground hands the request to downloadFile, which resumes
 * from the file's current length with an HTTP Range header, retries some I/O failures, and returns
 * ERROR or COMPLETE to onPostExecute and notifyState. Percent values go through publishProgress to
 * reportProgress, while the START event is sent straight from downloadFile. The reference set in
 * downloadFile tags every event, and pause, resume and stop steer the copy loop through volatile
 * flags.
 */
package com.solravo.sdk.download;

import com.solravo.sdk.util.BackgroundTask;
import com.solravo.sdk.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends BackgroundTask {
    private DownloadListener listener;
    /**
     * Set by pause, resume and stop from other threads and read by the copy loop; volatile makes
     * each change visible there without locking.
     */
    private volatile boolean paused;
    private volatile boolean stopped;
    private int reference;

    @Override
    protected Object doInBackground(Object... params) {
        // params must be a DownloadRequest[] at run time, or this cast throws ClassCastException.
        return downloadFile((DownloadRequest[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyState((DownloadState) result);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        reportProgress((Integer[]) values);
    }

    public DownloadTask(DownloadListener listener) {
        // Keeping the listener non-null lets every later listener call skip a null check.
        if (listener != null) {
            this.listener = listener;
        } else {
            throw new IllegalArgumentException("DownloadEventListener can not be null!");
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        stopped = true;
    }

    protected DownloadState downloadFile(DownloadRequest... params) {
        DownloadState state;

        // Anything but exactly one non-null request ends as ERROR with no START event, and the
        // events keep the earlier reference, 0 for a fresh task.
        if (params.length == 1) {
            DownloadRequest request = params[0];

            if (request != null) {
                reference = request.getReference();
                state = DownloadState.START;
                listener.onDownloadEvent(new DownloadEvent(reference, state));

                int i = 0;
                // i counts failed attempts since bytes were last written; each write resets it, so
                // only ten failures in a row give up.
                while (i < 10 && state != DownloadState.COMPLETE) {
                    HttpURLConnection conn = null;
                    InputStream input = null;
                    RandomAccessFile output = null;

                    try {
                        URL url = new URL(request.getUrl());
                        output = new RandomAccessFile(request.getTargetFile(), "rw");
                        // Returns -1 if the length request fails or the server sends no length.
                        int fileSize = fetchContentLength(url);
                        int downloadSize = (int) output.length();

                        // A file whose length already equals the reported size skips the request
                        // and is marked COMPLETE; otherwise, say fileSize 500000 and a 200000-byte
                        // file, the request asks for bytes=200000-.
                        if (downloadSize != fileSize) {
                            int progress = 0;

                            // 设置从服务器读取数据超时 ms
                            conn = (HttpURLConnection) url.openConnection();
                            conn.setAllowUserInteraction(true);
                            conn.setRequestMethod("GET");
                            conn.setReadTimeout(5 * 1000);
                            conn.setRequestProperty("User-Agent", "CWSDK");
                            conn.setRequestProperty("Range", "bytes=" + downloadSize + "-");
                            // For a 404 or 410 reply getInputStream throws FileNotFoundException,
                            // which the catch treats as final instead of retrying.
                            input = conn.getInputStream();
                            // A server that ignores Range sends the whole file with 200: it is
                            // written from the start.
                            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                                downloadSize = 0;
                                output.setLength(0);
                            }

                            output.seek(downloadSize);
                            int num = downloadSize;
                            byte[] buff = new byte[1024 * 100];
                            int readByte = input.read(buff);

                            while (readByte != -1) {
                                if (!stopped) {
                                    if (paused) {
                                        // While paused nothing is read and i is not reset; an
                                        // interrupt of this sleep ends the download as ERROR with
                                        // no retry.
                                        Thread.sleep(1000);
                                    } else {
                                        i = 0;
                                        output.write(buff, 0, readByte);
                                        num += readByte;
                                        // Percent of the whole file: num 307200 of fileSize
                                        // 1024000 gives 30; an event goes out only when this whole
                                        // number changes.
                                        int size = (int) (num * 100.0f / fileSize);

                                        if (size != progress) {
                                            publishProgress(new Integer[]{size});
                                            progress = size;
                                        }

                                        // Stops once the expected byte count is written, without
                                        // waiting for the end of the stream.
                                        if (num == fileSize) {
                                            break;
                                        }

                                        readByte = input.read(buff);
                                    }
                                } else {
                                    break;
                                }
                            }

                            input.close();
                            conn.disconnect();
                        }

                        output.close();
                        // A stopped download is not complete: it ends as ERROR, without retries.
                        if (stopped) {
                            state = DownloadState.ERROR;
                            break;
                        }
                        state = DownloadState.COMPLETE;
                    } catch (Exception e) {
                        // error
                        Logger.log(e.toString());
                        state = DownloadState.ERROR;

                        try {
                            // clear
                            if (input != null) {
                                input.close();
                            }

                            if (output != null) {
                                output.close();
                            }

                            if (conn != null) {
                                conn.disconnect();
                            }
                        } catch (Exception e2) {
                            // ignore new exception
                        }

                        // try get file periodically.
                        if (e instanceof IOException && !(e instanceof FileNotFoundException)) {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException ex) {
                                // Restore the interrupted status
                                Thread.currentThread().interrupt();
                            }

                            // Only I/O failures other than FileNotFoundException get here; after
                            // the 5 second pause the next attempt reopens the file and fetches the
                            // size again, so it resumes from the bytes already saved.
                            ++i;
                            continue;
                        }

                        break;
                    }
                }
            } else {
                state = DownloadState.ERROR;
            }
        } else {
            state = DownloadState.ERROR;
        }

        return state;
    }

    private int fetchContentLength(URL url) {
        HttpURLConnection conn;
        // Uses its own connection with no Range header, so the size is that of the whole file, or
        // -1 when unknown or on any exception.
        int size = -1;

        try {
            conn = (HttpURLConnection) url.openConnection();
            size = conn.getContentLength();
            conn.disconnect();
        } catch (Exception e) {
            // ignore
        }

        return size;
    }

    protected void reportProgress(Integer... values) {
        listener.onDownloadEvent(new DownloadEvent(reference, DownloadState.DOWNLOADING, values[0]));
    }

    protected void notifyState(DownloadState result) {
        // downloadFile returns only ERROR or COMPLETE, so this else branch reports COMPLETE for
        // every successful run, including one whose file was already whole.
        if (result == DownloadState.ERROR) {
            listener.onDownloadEvent(new DownloadEvent(reference, DownloadState.ERROR));
        } else {
            listener.onDownloadEvent(new DownloadEvent(reference, DownloadState.COMPLETE));
        }
    }
}
