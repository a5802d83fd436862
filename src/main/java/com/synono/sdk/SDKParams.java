/*
 * Looks up string settings, such as the tests' HuaWei_* keys, in the wrapped map.
 */
package com.synono.sdk;

import java.util.Map;

public class SDKParams {
    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    public String getString(String key) {
        return configs.get(key);
    }
}
