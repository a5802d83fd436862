package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

// Stand-in for Huawei's HMS Agent and the services behind it, which no registry serves here:
// each call answers at once, on the caller's thread, with the public static answer set here.
public class HMSAgent {
    private static Application application;

    // 0: connected
    public static int connectResult = 0;

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(application == null ? -1 : connectResult);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(0);
    }

    public static class Game {
        public static boolean floatWindowShown;
        public static int loginResult = 0;
        // the account signed in on the phone; none unless set
        public static GameUserData player;
        public static GamePlayerInfo playerInfo;
        private static LoginHandler loginHandler;

        public static void showFloatWindow(Activity activity) {
            floatWindowShown = true;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
        }

        public static void login(LoginHandler handler, int forceLogin) {
            loginHandler = handler;
            handler.onResult(loginResult, player);
        }

        // the player switches account in the float window
        public static void changeAccount() {
            loginHandler.onChange();
        }

        public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
            playerInfo = info;
            handler.onResult(0);
        }
    }

    public static class Pay {
        // 30000: not paid; nothing outside the tests sets 0 (paid)
        public static int payResult = 30000;
        public static int orderResult = 30000;
        public static PayReq request;

        public static void pay(PayReq req, PayHandler handler) {
            request = req;
            handler.onResult(payResult, payResult == 0 ? new PayResultInfo() : null);
        }

        public static void getOrderDetail(OrderRequest req, GetOrderHandler handler) {
            handler.onResult(orderResult, orderResult == 0 ? new OrderResult() : null);
        }
    }
}
