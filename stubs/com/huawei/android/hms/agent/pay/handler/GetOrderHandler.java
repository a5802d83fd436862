package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.OrderResult;

// Stand-in for Huawei's HMS Agent, which no registry serves here.
public interface GetOrderHandler {
    void onResult(int retCode, OrderResult result);
}
