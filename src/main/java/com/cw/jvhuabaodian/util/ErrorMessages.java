package com.cw.jvhuabaodian.util;

/**
 * Error codes a request can fail with (ResponseCallback.onFailure), and the text shown for each.
 * Negative codes come from the device, positive ones from the server.
 */
public class ErrorMessages {
    /** 没有网络 */
    public static final int NETWORK_ERROR = -1;
    /** 连接失败或超时 */
    public static final int IO_ERROR = -2;
    /** 返回的数据无法解析 */
    public static final int PARSE_ERROR = -3;
    /** 服务器出错 (HTTP status other than 200) */
    public static final int SERVER_ERROR = -4;
    /** 请求参数有误 */
    public static final int PARAM_ERROR = 1;
    /** 内容不存在 */
    public static final int NOT_FOUND = 2;

    public static String getMessage(int errorCode) {
        switch (errorCode) {
            case NETWORK_ERROR:
                return "网络不可用，请检查网络设置";
            case IO_ERROR:
                return "网络连接超时，请稍后再试";
            case PARSE_ERROR:
                return "数据解析出错";
            case SERVER_ERROR:
                return "服务器繁忙，请稍后再试";
            case PARAM_ERROR:
                return "请求参数有误";
            case NOT_FOUND:
                return "内容不存在或已删除";
            default:
                return "未知错误(" + errorCode + ")";
        }
    }
}
