package com.huawei.hms.support.api.pay;

// Stand-in for Huawei's HMS SDK, which no registry serves here.
public class OrderResult {
}
