/*
 * Wraps the HMSAgent game and pay APIs behind one shared instance and reports each outcome to
 * DYDSDK through numbered onResult calls. initSDK(SDKParams) stores the credentials, registers
 * activity lifecycle hooks, binds a channel-info service and connects. A state enum tracks
 * progress, and its ordinal order drives every guard. A login requested before the connection
 * succeeds is remembered and replayed from the connect callback. Payment and order checks build
 * signed requests from the stored credentials, so initSDK(SDKParams) must have run before them.
 */
package com.synono.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.android.hms.ppskit.IPPSChannelInfoService;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import org.json.JSONObject;

public class HuaWeiSDK {
    /**
     * Created on the first getInstance call and kept afterwards, so every caller shares one state
     * and one set of credentials.
     */
    private static HuaWeiSDK instance;

    /**
     * Checked only by ordinal, so the declaration order of SDKState is part of the logic, and
     * reordering its constants changes every >= and < test below.
     */
    private SDKState state = SDKState.StateDefault;
    /**
     * Set by login while the connection is not yet ready. The successful connect callback clears
     * it and calls loginSDK, so an early request is served once.
     */
    private boolean loginAfterInit = false;

    // 配置参数
    private String appID;
    /**
     * Read from the HuaWei_CPID parameter and sent as merchantId in both the pay request and the
     * order query.
     */
    private String payID;
    /**
     * Key passed to PaySignUtil to sign both the pay request and the order query.
     */
    private String privateKey;
    /**
     * Sent as merchantName in pay requests only.
     */
    private String compName;

    private HuaWeiSDK() {
    }


    public static HuaWeiSDK getInstance() {
        if (instance == null) {
            instance = new HuaWeiSDK();
        }
        return instance;
    }

    /**
     * Copies the four values exactly as getString returns them; the request builders read these
     * fields later without checking them.
     */
    private void parseSDKParams(SDKParams params) {
        appID = params.getString("HuaWei_AppID");
        payID = params.getString("HuaWei_CPID");
        privateKey = params.getString("HuaWei_PrivateKey");
        compName = params.getString("HuaWei_CompanyName");
    }

    /**
     * Any exception is printed and swallowed, so a failed agent init does not reach the caller and
     * triggers no onResult.
     */
    public void initSDKInApplication() {
        try {
            HMSAgent.init(DYDSDK.getInstance().getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If parsing throws, initSDK() is skipped and the exception is only printed, with no onResult
     * callback.
     */
    public void initSDK(SDKParams params) {
        try {
            parseSDKParams(params);
            initSDK();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSDK() {
        try {
            // Passes only in StateDefault (ordinal 0), so repeated calls while connecting or after
            // success return here.
            if (state.ordinal() >= SDKState.StateIniting.ordinal()) {
                Log.w("DYDSDK", "already inited or initing. just igore");
                return;
            }

            // Set before any callback is registered, so a re-entrant call during setup hits the
            // guard above.
            state = SDKState.StateIniting;

            // The float window is shown on resume and hidden on pause, and the channel service is
            // unbound on destroy.
            DYDSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

                @Override
                public void onResume() {
                    try {
                        HMSAgent.Game.showFloatWindow(DYDSDK.getInstance().getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPause() {
                    try {
                        HMSAgent.Game.hideFloatWindow(DYDSDK.getInstance().getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDestroy() {
                    try {
                        // If the bind below failed, unbindService throws; the catch keeps destroy
                        // from failing.
                        DYDSDK.getInstance().getContext().unbindService(serviceConnection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A bind failure is only logged and connect still runs, so channel info never blocks
            // initialization.
            try {
                Intent intent = new Intent("com.huawei.android.hms.CHANNEL_SERVICE");
                intent.setPackage("com.huawei.hwid");
                DYDSDK.getInstance().getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Log.e("DYDSDK", "bind service error", e);
            }
            connect();
        } catch (Exception e) {
            // Resetting to default lets a later login or initSDK call try the whole setup again;
            // failure is reported as code 2.
            state = SDKState.StateDefault;
            e.printStackTrace();
            DYDSDK.getInstance().onResult(2, "init failed." + e.getMessage());
        }
    }

    /**
     * Used only to fetch and log channel info once bound; both callbacks leave the SDK state
     * unchanged.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                IPPSChannelInfoService channelInfoService = IPPSChannelInfoService.Stub.asInterface(service);
                String channelInfo = channelInfoService.getChannelInfo();
                // 打印渠道信息
                Log.d("DYDSDK", "huawei ad channel info:" + channelInfo);
            } catch (Exception e) {
                Log.e("DYDSDK", "get channel info error", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("DYDSDK", "get channel service disconnected");
        }
    };

    private void connect() {
        // 连接华为游戏服务
        Log.d("DYDSDK", "begin connect...");
        HMSAgent.connect(DYDSDK.getInstance().getContext(), new ConnectHandler() {
            @Override
            public void onConnect(final int rst) {
                Log.d("DYDSDK", "connect result:" + rst);
                // Result handling is posted through runOnMainThread, so the state changes and
                // callbacks below run there.
                DYDSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (rst) {
                            case 0:
                                DYDSDK.getInstance().onResult(1, "init success");
                                // Set after the success callback, and loginSDK below then moves
                                // the state on to StateLogin.
                                state = SDKState.StateInited;
                                // Example: login called while initing sets the flag, so here it is
                                // cleared and loginSDK starts without a second login call.
                                if (loginAfterInit) {
                                    Log.d("DYDSDK", "huawei login after init ...");
                                    loginAfterInit = false;
                                    loginSDK();
                                }

                                Log.d("SDK", "connect success. call check update.");
                                // Runs after every successful connect; its result is only logged.
                                HMSAgent.checkUpdate(DYDSDK.getInstance().getContext(), new CheckUpdateHandler() {
                                    @Override
                                    public void onResult(int rst) {
                                        Log.d("DYDSDK", "huawei checkupdate success. rst:" + rst);
                                    }
                                });
                                break;
                            case 13:
                                // 用户取消，重新连接
                                state = SDKState.StateDefault;
                                Log.d("DYDSDK", "connected failed. user canceled");
                                connect();
                                break;
                            default:
                                // Any other result returns to default, so the next login runs
                                // initSDK from the start.
                                state = SDKState.StateDefault;
                                DYDSDK.getInstance().onResult(2, "init failed");
                                break;
                        }
                    }
                });
            }
        });
    }

    // 初始化未完成时先记下登录请求，初始化完成后再执行登录。
    public void login() {
        // Ordinals below StateInited cover default and initing. While initing (ordinal 1), initSDK
        // returns at its guard and only the flag takes effect.
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            loginAfterInit = true;
            initSDK();
        } else {
            // The network check happens only on this branch; an uninitialized SDK starts init
            // regardless of connectivity.
            if (!SDKTools.isNetworkAvailable(DYDSDK.getInstance().getContext())) {
                DYDSDK.getInstance().onResult(0, "The network now is unavailable");
                return;
            }
            try {
                loginSDK();
            } catch (Exception e) {
                // loginSDK set StateLogin before throwing, so this rolls back to StateInited,
                // keeping isLogined false and allowing another attempt.
                state = SDKState.StateInited;
                e.printStackTrace();
                DYDSDK.getInstance().onResult(5, "login failed. exception:" + e.getMessage());
            }
        }
    }

    /**
     * Leaves the state at StateLogin until the callback decides the outcome; a repeated login
     * while in StateLogin calls this again.
     */
    private void loginSDK() {
        Log.d("DYDSDK", "begin call huawei login...");
        state = SDKState.StateLogin;
        HMSAgent.Game.login(new LoginHandler() {
            @Override
            public void onResult(int retCode, GameUserData user) {
                Log.w("DYDSDK", "login sdk result. game login: onResult: retCode=" + retCode);
                // Success requires both retCode 0 and a user object; 0 with a null user falls to
                // the failure branch below.
                if (retCode == 0 && user != null) {
                    Log.w("DYDSDK", "game login: onResult: retCode=" + retCode + "  user=" + user.getDisplayName() + "|" + user.getPlayerId() + "|" + user.getIsAuth() + "|" + user.getPlayerLevel());
                    DYDSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            HMSAgent.Game.showFloatWindow(DYDSDK.getInstance().getContext());
                        }
                    });
                    // The null check comes before the comparison with 1, which unboxes the value.
                    // Any other isAuth value leaves the state at StateLogin and sends no login
                    // result.
                    if ((user.getIsAuth() != null) && user.getIsAuth()==1) {
                        state = SDKState.StateLogined;
                        // 登录成功
                        String playerId = user.getPlayerId();

                        try {
                            // Only playerId carries real data; ts, accessToken and nickName are
                            // the literal string "none".
                            JSONObject json = new JSONObject();
                            json.put("ts", "none");
                            json.put("playerId", playerId);      // 玩家ID
                            json.put("accessToken", "none"); // 用户token
                            json.put("nickName", "none");
                            DYDSDK.getInstance().onLoginResult(json.toString());
                        } catch (Exception e) {
                            DYDSDK.getInstance().onResult(5, "login failed");
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 这几种错误码需要重新触发登录流程
                    if (retCode == 7014 || retCode == 7008 || retCode == 7003 || retCode == 7004) {
                        Log.d("DYDSDK", "now to relogin....");
                        // For the four listed codes, loginSDK is called again after 800 ms on the
                        // main looper, with no retry limit.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() { // 延迟后重新登录
                            @Override
                            public void run() {
                                Log.d("DYDSDK", "huawei login again");
                                loginSDK();
                            }
                        }, 800);
                    } else {
                        // Every other code reports failure as code 5.
                        Log.d("DYDSDK", "login failed. game login: onResult: retCode=" + retCode);
                        DYDSDK.getInstance().onResult(5, "login failed");
                    }
                }
            }

            @Override
            public void onChange() {
                Log.d("DYDSDK", "huawei sdk onChange...");
                // Account changes are forwarded to onSwitchAccount; the state is not changed here.
                DYDSDK.getInstance().onSwitchAccount();
            }
        }, 1);
    }

    /**
     * Every data type except 1 saves player info, mapping server name, role level, role name and
     * party name to area, rank, role and sociaty.
     */
    public void sendExtraData(UserExtraData data) {
        if (data.getDataType() != 1)
        {
            GamePlayerInfo gpi = new GamePlayerInfo();
            gpi.area = data.getServerName();
            gpi.rank = data.getRoleLevel();
            gpi.role = data.getRoleName();
            gpi.sociaty = data.getPartyName();
            // The save result is only logged and never reaches DYDSDK.
            HMSAgent.Game.savePlayerInfo(gpi, new SaveInfoHandler() {
                @Override
                public void onResult(int retCode) {
                    Log.d("DYDSDK", "game savePlayerInfo: onResult=" + retCode);
                }
            });
        }
    }

    /**
     * The order ID is the message of every result. Code 0 maps to 50, the three codes -1005, 30002
     * and 30005 map to 52, and anything else, including an exception while building or sending,
     * maps to 51.
     */
    public void checkFailedOrder(final PayParams order) {
        try {
            // 生成订单查询请求
            OrderRequest req = createOrderCheckReq(order);

            // 查询订单详情，结果通过回调返回
            HMSAgent.Pay.getOrderDetail(req, new GetOrderHandler() {
                @Override
                public void onResult(int retCode, OrderResult result) {
                    Log.d("DYDSDK", "check order pay code:" + retCode);
                    if (retCode == 0) {
                        DYDSDK.getInstance().onResult(50, order.getOrderID());
                    } else if (retCode == -1005 || retCode == 30002 || retCode == 30005)
                    {
                        DYDSDK.getInstance().onResult(52, order.getOrderID());
                    } else {
                        DYDSDK.getInstance().onResult(51, order.getOrderID());
                    }
                }
            });
        } catch (Exception e) {
            DYDSDK.getInstance().onResult(51, order.getOrderID());
            e.printStackTrace();
        }
    }

    /**
     * No network returns code 0 before any request is built. A callback with 0 and payInfo gives
     * 10, the three codes -1005, 30002 and 30005 give 34, and anything else or an exception gives
     * 11.
     */
    public void pay(final PayParams params) {
        if (!SDKTools.isNetworkAvailable(DYDSDK.getInstance().getContext())) {
            DYDSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        try {
            // step 1. 生成支付请求
            PayReq payReq = createPayReq(params);

            // step 2. 用户支付，结果通过回调返回
            HMSAgent.Pay.pay(payReq, new PayHandler() {
                @Override
                public void onResult(int retCode, PayResultInfo payInfo) {
                    Log.d("DYDSDK", "pay code:" + retCode);
                    if (retCode == 0 && payInfo != null) {
                        DYDSDK.getInstance().onResult(10, "pay success");
                    } else if (retCode == -1005 || retCode == 30002 || retCode == 30005)
                    {
                        DYDSDK.getInstance().onResult(34, "pay failed");
                    } else {
                        DYDSDK.getInstance().onResult(11, "pay failed");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DYDSDK.getInstance().onResult(11, "pay failed.exception:" + e.getMessage());
        }
    }

    private PayReq createPayReq(PayParams data) {
        PayReq payReq = new PayReq();
        payReq.productName = data.getProductName();
        payReq.productDesc = data.getProductDesc();
        payReq.merchantId = payID;      // 支付帐号商户号ID
        payReq.applicationID = appID; // 支付应用程序ID
        // Appends a fixed ".00", so a price of 6 becomes the string "6.00".
        payReq.amount = data.getPrice() + ".00"; // 支付金额
        // The caller's order ID becomes requestId, the same value createOrderCheckReq sends when
        // checking that order.
        payReq.requestId = data.getOrderID(); // 商户订单号
        payReq.country = "CN";                //  CN: 中国(CHINA)
        payReq.currency = "CNY";              // CNY: 人民币
        payReq.sdkChannel = 1;
        payReq.urlVer = "2";
        payReq.merchantName = compName; // 公司名称
        payReq.serviceCatalog = "X6"; // 服务分类
        payReq.extReserved = "V2"; //预留字段
        // Computed last from the filled request and privateKey.
        payReq.sign = PaySignUtil.calculateSignString(payReq, privateKey);

        return payReq;
    }

    private OrderRequest createOrderCheckReq(PayParams data) {
        OrderRequest orderReq = new OrderRequest();
        orderReq.merchantId = payID;      // 支付帐号商户号ID
        orderReq.requestId = data.getOrderID(); // 商户订单号
        orderReq.keyType = "1"; // 签名方式
        // Current epoch milliseconds as a decimal string, so each query carries a fresh timestamp.
        orderReq.time = "" + System.currentTimeMillis();
        orderReq.sign = PaySignUtil.calculateSignString(orderReq, privateKey);

        return orderReq;
    }

    public boolean isLogined() {
        // True only in StateLogined, the last constant; StateLogin while a login is pending
        // returns false.
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    /**
     * The constants run in progress order, and every guard compares their ordinals, so new states
     * must be placed by that order.
     */
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }
}
