package com.cw.jvhuabaodian.imageloader.core.assist;

/**
 * A picture failed to load: it could not be downloaded or decoded.
 */
public class FailReason {
}
