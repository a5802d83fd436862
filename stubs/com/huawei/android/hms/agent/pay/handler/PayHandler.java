package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

// Stand-in for Huawei's HMS Agent, which no registry serves here.
public interface PayHandler {
    void onResult(int retCode, PayResultInfo payInfo);
}
