package com.cw.jvhuabaodian.net;

import com.cw.jvhuabaodian.model.Response;

/**
 * Result of an ActionApi request. Called on the request's own thread, not the UI thread.
 */
public interface ResponseCallback {

    void onSuccess(Response response);

    /** errorCode is one of ErrorMessages' codes; msg says what went wrong. */
    void onFailure(int errorCode, String msg);
}
