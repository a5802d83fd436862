package com.huawei.hms.support.api.entity.pay;

// Stand-in for Huawei's HMS SDK, which no registry serves here.
public class OrderRequest {
    public String merchantId;
    public String requestId;
    public String keyType;
    public String time;
    public String sign;
}
