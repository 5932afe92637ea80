/*
 * Tells ConfigCallback whether a gallery item's image loaded or failed.
 */
package com.umeng.newxp.controller.callback;

public enum LoadResult {
	SUCCESS, FAIL
}
