/*
 * Process-wide singleton that keeps the Application, the current Activity and the game's listener,
 * and relays lifecycle events and results between platform code and the game. Call onAppCreate
 * before anything reads getApplication. Call init before onResult, onLoginResult or
 * onSwitchAccount, because they call the listener with no null check. Lifecycle calls reach the
 * one callback set through setActivityCallback and do nothing while none is set.
 */
package com.synono.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class DYDSDK {
    private static DYDSDK instance;

    private Application application;
    private Activity context;
    private IDYDSDKListener listener;
    private IActivityCallback activityCallback;
    /**
     * Bound to the main looper, so runOnMainThread queues the runnable on the UI thread whichever
     * thread calls it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DYDSDK() {
    }

    /**
     * Creates the instance on first call and returns it afterwards; the tests clear the instance
     * field by reflection to start fresh.
     */
    public static DYDSDK getInstance() {
        if (instance == null) {
            instance = new DYDSDK();
        }
        return instance;
    }

    public void onAppCreate(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void init(Activity context, IDYDSDKListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void onResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onLoginResult(String result) {
        listener.onLoginResult(result);
    }

    public void onSwitchAccount() {
        listener.onSwitchAccount();
    }
}
