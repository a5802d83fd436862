/*
 * Game-side receiver for result codes, login data and account switches relayed by DYDSDK.
 */
package com.synono.sdk;

public interface IDYDSDKListener {
    void onResult(int code, String msg);

    void onLoginResult(String result);

    void onSwitchAccount();
}
