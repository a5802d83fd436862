/*
 * Lifecycle events that DYDSDK relays to the callback from setActivityCallback.
 */
package com.synono.sdk;

public interface IActivityCallback {
    void onResume();

    void onPause();

    void onDestroy();
}
