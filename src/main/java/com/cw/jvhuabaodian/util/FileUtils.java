/*
 * Gives the external storage root as an absolute path string.
 */
package com.cw.jvhuabaodian.util;

import android.os.Environment;

public class FileUtils {

    /** SD 卡根目录 */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
