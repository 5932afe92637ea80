package com.cw.jvhuabaodian.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends Activity {
    /** Network types, as NetworkUtil.getNetworkType returns them. */
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;

    protected Context context = this;
    protected Activity activity = this;

    /** Shows a short toast; safe from any thread. */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(msg);
            }
        });
    }

    /** Shows a short toast; call it on the UI thread. */
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
