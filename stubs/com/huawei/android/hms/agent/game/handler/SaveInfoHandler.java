package com.huawei.android.hms.agent.game.handler;

// Stand-in for Huawei's HMS Agent, which no registry serves here.
public interface SaveInfoHandler {
    void onResult(int retCode);
}
