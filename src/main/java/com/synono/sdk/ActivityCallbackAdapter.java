/*
 * Empty IActivityCallback, so a subclass overrides only the lifecycle events it needs.
 */
package com.synono.sdk;

public class ActivityCallbackAdapter implements IActivityCallback {
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
