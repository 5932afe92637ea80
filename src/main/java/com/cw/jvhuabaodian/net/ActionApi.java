package com.cw.jvhuabaodian.net;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cw.jvhuabaodian.model.ControlResponse;
import com.cw.jvhuabaodian.model.NewsList;
import com.cw.jvhuabaodian.model.PhotoLib;
import com.cw.jvhuabaodian.model.PushBean;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.VersionInfo;
import com.cw.jvhuabaodian.util.DeviceInfo;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The content server's requests. Each one runs on a worker thread and answers through its
 * callback on that thread: onSuccess with the answer's model, or onFailure with an ErrorMessages
 * code and its text. Every request carries the device id (did) and the app's versionCode (ver).
 * The server answers JSON {"code":0,"msg":"ok","data":{...}}; a code other than 0 is a failure.
 */
public class ActionApi {
    private static final String TAG = "ActionApi";
    /** 内容服务器; the system property jvhuabaodian.server points the app at another one. */
    private static final String DEFAULT_SERVER = "http://content.example";
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** 版本检查 → VersionInfo */
    public static void requestVersion(Context context, ResponseCallback callback) {
        request(context, "GET", "/api/version", callback);
    }

    /**
     * 帖子列表 → NewsList. updateFlag 1 asks for the page older than publishId (the newest page
     * when publishId is 0); updateFlag 0 asks for the posts newer than publishId, or, with
     * publishId 0, for a random page (穿越). contentType: 5 丑图, 3 内涵段子, 2 漫画, 4 热评.
     * The fourth argument is 0 at every call and is not sent.
     */
    public static void requestNews(Context context, int updateFlag, long publishId, int unused,
                                   int contentType, ResponseCallback callback) {
        request(context, "GET", "/api/items", callback, "type", contentType, "updateflag", updateFlag,
                "publishid", publishId);
    }

    /** 顶 (1), 踩 (2), 收藏 (3), 取消收藏 (4) a post or photo → ControlResponse */
    public static void sendAction(Context context, String id, int action, ResponseCallback callback) {
        request(context, "POST", "/api/action", callback, "id", id, "action", action);
    }

    /** 图片列表: category 1 性感, 2 丽人; page from 0 → PhotoLib */
    public static void loadPhotoLib(Context context, int category, int page, ResponseCallback callback) {
        request(context, "GET", "/api/photos", callback, "cat", category, "page", page);
    }

    /** 意见反馈 → Response */
    public static void sendFeedback(Context context, String content, String contact, ResponseCallback callback) {
        request(context, "POST", "/api/feedback", callback, "content", content, "contact", contact);
    }

    /** The next push message for this device → PushBean (msgId 0 when there is none). */
    public static void requestPush(Context context, ResponseCallback callback) {
        request(context, "GET", "/api/push", callback);
    }

    /** 上报推送消息被打开 → Response */
    public static void reportPush(Context context, int contentTypeId, long msgId, ResponseCallback callback) {
        request(context, "POST", "/api/push/open", callback, "msgId", msgId, "contentTypeId", contentTypeId);
    }

    private static void request(final Context context, final String method, final String path,
                                final ResponseCallback callback, Object... params) {
        final String query = query(params, "did", DeviceInfo.getDeviceId(context), "ver", versionCode(context));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    fail(callback, ErrorMessages.NETWORK_ERROR);
                    return;
                }
                Response response;
                try {
                    String body = send(method, System.getProperty("jvhuabaodian.server", DEFAULT_SERVER) + path, query);
                    if (body == null) {
                        fail(callback, ErrorMessages.SERVER_ERROR);
                        return;
                    }
                    JSONObject json = new JSONObject(body);
                    int code = json.getInt("code");
                    if (code != 0) {
                        fail(callback, code);
                        return;
                    }
                    response = parse(path, json.optJSONObject("data"));
                } catch (IOException e) {
                    Logger.e(TAG, path, e);
                    fail(callback, ErrorMessages.IO_ERROR);
                    return;
                } catch (JSONException e) {
                    Logger.e(TAG, path, e);
                    fail(callback, ErrorMessages.PARSE_ERROR);
                    return;
                }
                callback.onSuccess(response);
            }
        });
    }

    private static Response parse(String path, JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        if (path.equals("/api/version")) {
            return new VersionInfo(data);
        } else if (path.equals("/api/items")) {
            return new NewsList(data);
        } else if (path.equals("/api/action")) {
            return new ControlResponse(data);
        } else if (path.equals("/api/photos")) {
            return new PhotoLib(data);
        } else if (path.equals("/api/push")) {
            return new PushBean(data);
        }
        return new Response();
    }

    private static void fail(ResponseCallback callback, int code) {
        callback.onFailure(code, ErrorMessages.getMessage(code));
    }

    /** The body of a 200 answer, or null for any other status. */
    private static String send(String method, String url, String query) throws IOException {
        boolean post = method.equals("POST");
        HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod(method);
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** name=value&... from pairs of names and values, URL-encoded. */
    private static String query(Object[] params, Object... common) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Object[] pairs : new Object[][]{params, common}) {
                for (int i = 0; i < pairs.length; i += 2) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(pairs[i]).append('=').append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
