package com.umeng.newxp.controller.callback;

/**
 * What an ad row's button does; NEW is told on top of it for an ad marked new.
 */
public enum ActionType {
	OPEN, DOWNLOAD, BROWSE, PHONE, NEW
}
