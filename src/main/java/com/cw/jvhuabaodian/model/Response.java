package com.cw.jvhuabaodian.model;

/**
 * Base of every answer the content server gives. ActionApi hands a subclass to
 * ResponseCallback.onSuccess; callers test it with instanceof.
 */
public class Response {
}
