package com.cw.jvhuabaodian.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /** The file's size from a HEAD request's Content-Length; 0 or less when the server gives none. */
    public static int getFileLength(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            return conn.getContentLength();
        } finally {
            conn.disconnect();
        }
    }
}
