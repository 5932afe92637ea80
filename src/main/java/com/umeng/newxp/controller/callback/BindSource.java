/*
 * Tells ConfigCallback whether a gallery image was bound from cache or network.
 */
package com.umeng.newxp.controller.callback;

public enum BindSource {
	BIND_FORM_CACHE, BIND_FROM_NET
}
