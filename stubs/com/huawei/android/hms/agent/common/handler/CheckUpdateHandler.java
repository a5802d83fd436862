package com.huawei.android.hms.agent.common.handler;

// Stand-in for Huawei's HMS Agent, which no registry serves here.
public interface CheckUpdateHandler {
    void onResult(int rst);
}
