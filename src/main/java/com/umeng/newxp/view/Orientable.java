/*
 * Content views implement this to receive orientation changes from FloatDialog.notifyOrientation.
 */
package com.umeng.newxp.view;

public interface Orientable {
    public void setOrientation(int orientation);
}
