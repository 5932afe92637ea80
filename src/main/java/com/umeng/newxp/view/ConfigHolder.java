/*
 * Holds one ConfigCallback; setConfig returns the holder so calls can chain, and getConfig gives
 * null until a callback is set.
 */
package com.umeng.newxp.view;

import com.umeng.newxp.controller.callback.ConfigCallback;

/**
 * 保存一个配置回调
 */
public class ConfigHolder {

    public ConfigHolder setConfig(ConfigCallback config) {
        this.config = config;
        return this;
    }

    public ConfigCallback getConfig() {
        return config;
    }

    private ConfigCallback config;

}
