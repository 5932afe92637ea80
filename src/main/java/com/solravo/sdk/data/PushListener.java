package com.solravo.sdk.data;

/**
 * This listener is design for the advertisement from server's push.
 */
public interface PushListener {
    /**
     * Called when the application receive server's push.
     * @param pushMessage A entity object of advertising message.
     */
    void onPush(PushMessage pushMessage);
}
