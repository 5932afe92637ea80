/*
 * Saves a picture into a jvhuabaodian folder under the path FileUtils.getSdCardPath returns,
 * starting a new thread for each call. When a bitmap is given, it is re-encoded at quality 100.
 * Without one, download fetches the URL's bytes, which are then written unchanged. Progress and
 * results reach the caller as Message objects through SaveCallback.onResult, called on the worker
 * thread, so the receiver must move them to its UI thread itself. After the file is written, a
 * media scanner broadcast lets gallery apps list it.
 */
package com.cw.jvhuabaodian.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;

import com.cw.jvhuabaodian.util.FileUtils;
import com.cw.jvhuabaodian.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 保存图片 to the SD card's jvhuabaodian folder, on a worker thread. It reports through messages:
 * when it has to download the picture first, MSG_PROGRESS (arg1 total bytes, arg2 done),
 * MSG_DOWNLOADED and MSG_LOADED (obj the picture); and always, last, MSG_RESULT with the text to
 * show in obj.
 */
public class ImageSaver {
    /**
     * Values for Message.what, which is the only thing that tells the messages apart inside
     * onResult.
     */
    public static final int MSG_PROGRESS = 0x121;
    public static final int MSG_DOWNLOADED = 0x122;
    public static final int MSG_LOADED = 0x501;
    public static final int MSG_RESULT = 0x502;
    private static final String TAG = "ImageSaver";

    public interface SaveCallback {
        void onResult(Message msg);
    }

    /** Saves bitmap, or, when it is null, the picture downloaded from imageUrl as it is. */
    public static void saveImage(final Context context, final Bitmap bitmap, final String imageUrl,
                                 final SaveCallback callback) {
        new Thread() {
            @Override
            public void run() {
                String result;
                try {
                    // Takes the last path segment and cuts off any query or fragment, so
                    // ".../a/b.png?w=1" gives "b.png".
                    String name = imageUrl.substring(imageUrl.lastIndexOf('/') + 1).replaceAll("[?#].*", "");
                    File dir = new File(FileUtils.getSdCardPath(), "jvhuabaodian");
                    // mkdirs returns false when the folder already exists. The result is not
                    // checked because opening the file throws an IOException if the folder is
                    // really missing.
                    dir.mkdirs();
                    File file;
                    if (bitmap != null) {
                        // Only a name ending in .png stays PNG. Every other name, ".gif" included,
                        // is saved as JPEG, so "b.gif" becomes "b.jpg".
                        boolean png = name.toLowerCase().endsWith(".png");
                        file = new File(dir, name.replaceAll("\\.[^.]*$", "") + (png ? ".png" : ".jpg"));
                        FileOutputStream out = new FileOutputStream(file);
                        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } else {
                        // MSG_PROGRESS messages arrive while this call runs; MSG_DOWNLOADED and
                        // MSG_LOADED follow only after it returns, and the file is written after
                        // that.
                        byte[] data = download(imageUrl, callback);
                        callback.onResult(Message.obtain(null, MSG_DOWNLOADED));
                        callback.onResult(Message.obtain(null, MSG_LOADED, BitmapFactory.decodeByteArray(data, 0, data.length)));
                        file = new File(dir, name);
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                    }
                    // Asks the media scanner to index the new file so it appears in gallery apps.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    result = "图片已保存到" + file.getPath();
                } catch (IOException e) {
                    Logger.e(TAG, imageUrl, e);
                    result = "图片保存失败";
                }
                // Sent after both the success path and the IOException path, as the last message
                // of the call.
                callback.onResult(Message.obtain(null, MSG_RESULT, result));
            }
        }.start();
    }

    private static byte[] download(String imageUrl, SaveCallback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length, so arg1 of MSG_PROGRESS
            // can be -1.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
                // One MSG_PROGRESS per read of up to 8192 bytes; arg2 is the running total of
                // bytes held in memory so far.
                callback.onResult(Message.obtain(null, MSG_PROGRESS, total, bytes.size()));
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // Runs in finally, so the connection is released even when the status check throws.
            conn.disconnect();
        }
    }
}
