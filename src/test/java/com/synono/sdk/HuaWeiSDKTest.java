/*
 * Robolectric tests that drive HuaWeiSDK through DYDSDK against HMSAgent, whose static fields fix
 * each answer before a call. Each test resets both singletons and the HMSAgent state, starts the
 * SDK in app order, then checks the ordered strings the listener records. Results that go through
 * the main looper wait until idle() or idleFor runs them, so a test can act before or after
 * initialization finishes.
 */
package com.synono.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.ppskit.IPPSChannelInfoService;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiSDKTest {
    /**
     * Listener callbacks in arrival order, as code:msg, login:result or switch, so tests assert
     * the exact sequence.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * New 2048-bit RSA pair per test: the private half signs pay requests and the public half
     * verifies them.
     */
    private KeyPair keys;
    private Activity activity;

    private final IDYDSDKListener listener = new IDYDSDKListener() {
        public void onResult(int code, String msg) {
            events.add(code + ":" + msg);
        }

        public void onLoginResult(String result) {
            events.add("login:" + result);
        }

        public void onSwitchAccount() {
            events.add("switch");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Without this, getInstance would return objects that still hold init and login state from
        // earlier tests.
        for (Class<?> c : new Class<?>[]{HuaWeiSDK.class, DYDSDK.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Default answers: connect, login and save succeed, the phone account is p42, and pay and
        // order checks return 30000.
        HMSAgent.connectResult = 0;
        HMSAgent.Game.loginResult = 0;
        HMSAgent.Game.player = new GameUserData("nick", "p42", 1, 3);
        HMSAgent.Game.playerInfo = null;
        HMSAgent.Game.floatWindowShown = false;
        HMSAgent.Pay.payResult = HMSAgent.Pay.orderResult = 30000;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs main-looper tasks that are due now; delayed ones need idleFor, as the 800 ms login
     * retry shows.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * App order: Application, then Activity and listener, then config; it does not idle, so queued
     * results are still pending on return.
     */
    private void start(String privateKey) {
        DYDSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        HuaWeiSDK.getInstance().initSDKInApplication();
        DYDSDK.getInstance().init(activity, listener);
        Map<String, String> map = new HashMap<>();
        map.put("HuaWei_AppID", "app1");
        map.put("HuaWei_CPID", "cp1");
        map.put("HuaWei_PrivateKey", privateKey);
        map.put("HuaWei_CompanyName", "Comp");
        HuaWeiSDK.getInstance().initSDK(new SDKParams(map));
    }

    private void startAndIdle() {
        start(Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
        idle();
    }

    private static PayParams order(String orderID) {
        PayParams params = new PayParams();
        params.setOrderID(orderID);
        params.setProductName("Gem");
        params.setProductDesc("desc");
        params.setPrice(6);
        return params;
    }

    @Test
    public void initSucceedsOnceAndASecondInitIsIgnored() {
        startAndIdle();
        startAndIdle();
        assertEquals(asList("1:init success"), events);
    }

    /**
     * Code 6 ends in init failed. Code 13 queues another connect, which runs at idle after
     * connectResult is back to 0, so init succeeds.
     */
    @Test
    public void connectFailsOrIsRetriedWhenCancelled() {
        HMSAgent.connectResult = 6;
        startAndIdle();
        HMSAgent.connectResult = 13;
        start("key");
        HMSAgent.connectResult = 0;
        idle();
        assertEquals(asList("2:init failed", "1:init success"), events);
    }

    /**
     * The service registered for the channel intent answers channel-7, which start logs under tag
     * DYDSDK; onDestroy releases that one binding.
     */
    @Test
    public void adChannelInfoIsLoggedAndUnboundOnDestroy() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.huawei.android.hms.CHANNEL_SERVICE").setPackage("com.huawei.hwid"),
                new ComponentName("com.huawei.hwid", "Channel"), new IPPSChannelInfoService.Stub() {
                    public String getChannelInfo() {
                        return "channel-7";
                    }
                });
        startAndIdle();
        assertTrue(ShadowLog.getLogsForTag("DYDSDK").stream().anyMatch(l -> l.msg.equals("huawei ad channel info:channel-7")));
        DYDSDK.getInstance().onDestroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    /**
     * Resume and pause reach the activity callback HuaWeiSDK registered, which shows and hides the
     * float window.
     */
    @Test
    public void floatWindowFollowsResumeAndPause() {
        startAndIdle();
        DYDSDK.getInstance().onResume();
        assertTrue(HMSAgent.Game.floatWindowShown);
        DYDSDK.getInstance().onPause();
        assertFalse(HMSAgent.Game.floatWindowShown);
    }

    /**
     * The JSON carries only playerId from the account; the other fields read none. changeAccount
     * fires the stored handler's onChange, recorded as switch.
     */
    @Test
    public void loginReportsThePlayerAndSwitchingAccount() {
        startAndIdle();
        assertFalse(HuaWeiSDK.getInstance().isLogined());
        HuaWeiSDK.getInstance().login();
        idle();
        HMSAgent.Game.changeAccount();
        assertEquals(asList("1:init success", "login:{\"ts\":\"none\",\"playerId\":\"p42\",\"accessToken\":\"none\",\"nickName\":\"none\"}",
                "switch"), events);
        assertTrue(HMSAgent.Game.floatWindowShown);
        assertTrue(HuaWeiSDK.getInstance().isLogined());
    }

    /**
     * A login asked before idle waits for init, so the results still arrive in that order.
     */
    @Test
    public void loginAskedBeforeInitFinishesRunsAfterIt() {
        start("key");
        HuaWeiSDK.getInstance().login();
        idle();
        assertEquals("1:init success", events.get(0));
        assertTrue(events.get(1).startsWith("login:"));
    }

    /**
     * Code 6 fails at once; 7014 schedules another login 800 ms later, which reads code 0: nothing
     * at 799 ms, the login result at 800.
     */
    @Test
    public void loginFailsOrRetriesAfter800ms() {
        startAndIdle();
        HMSAgent.Game.loginResult = 6;
        HuaWeiSDK.getInstance().login();
        HMSAgent.Game.loginResult = 7014;
        HuaWeiSDK.getInstance().login();
        HMSAgent.Game.loginResult = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799));
        assertEquals(asList("1:init success", "5:login failed"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(events.get(2).startsWith("login:"));
    }

    @Test
    public void noNetworkStopsLoginAndPay() {
        startAndIdle();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HuaWeiSDK.getInstance().login();
        HuaWeiSDK.getInstance().pay(order("o1"));
        assertEquals(asList("1:init success", "0:The network now is unavailable", "0:The network now is unavailable"), events);
    }

    @Test
    public void roleDataIsSavedButNotForDataType1() {
        startAndIdle();
        UserExtraData data = new UserExtraData();
        data.setDataType(1);
        HuaWeiSDK.getInstance().sendExtraData(data);
        assertNull(HMSAgent.Game.playerInfo);
        data.setDataType(2);
        data.setServerName("s1");
        data.setRoleLevel("10");
        data.setRoleName("hero");
        data.setPartyName("guild");
        HuaWeiSDK.getInstance().sendExtraData(data);
        GamePlayerInfo info = HMSAgent.Game.playerInfo;
        assertEquals(asList("s1", "10", "hero", "guild"), asList(info.area, info.rank, info.role, info.sociaty));
    }

    /**
     * Code 30000 reports 11. The signed text holds the fields sorted by name, without sign, joined
     * as key=value with &, including sdkChannel 1.
     */
    @Test
    public void payUnpaidSendsASignedRequest() throws Exception {
        startAndIdle();
        HuaWeiSDK.getInstance().pay(order("o1"));
        assertEquals("11:pay failed", events.get(1));
        PayReq req = HMSAgent.Pay.request;
        assertEquals(asList("6.00", "CNY", "CN", "cp1", "app1", "o1", "Comp"),
                asList(req.amount, req.currency, req.country, req.merchantId, req.applicationID, req.requestId, req.merchantName));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(keys.getPublic());
        signature.update(("amount=6.00&applicationID=app1&country=CN&currency=CNY&extReserved=V2&merchantId=cp1&merchantName=Comp"
                + "&productDesc=desc&productName=Gem&requestId=o1&sdkChannel=1&serviceCatalog=X6&urlVer=2").getBytes("UTF-8"));
        assertTrue(signature.verify(Base64.getDecoder().decode(req.sign)));
    }

    /**
     * The first pay runs before any idle; its bad key makes signing throw, so event 0 is 11 with
     * the exception. After a valid start, code 0 gives 10 and 30002 gives 34.
     */
    @Test
    public void payPaidUncertainOrUnsigned() {
        start("not a key");
        HuaWeiSDK.getInstance().pay(order("o1"));
        assertTrue(events.get(0).startsWith("11:pay failed.exception:"));
        startAndIdle();
        HMSAgent.Pay.payResult = 0;
        HuaWeiSDK.getInstance().pay(order("o1"));
        HMSAgent.Pay.payResult = 30002;
        HuaWeiSDK.getInstance().pay(order("o2"));
        assertEquals(asList("1:init success", "10:pay success", "34:pay failed"), events.subList(1, 4));
    }

    /**
     * Each check reports its order ID: 30000 gives 51, 0 gives 50, -1005 gives 52.
     */
    @Test
    public void orderCheckReportsEachAnswerWithTheOrderId() {
        startAndIdle();
        HuaWeiSDK.getInstance().checkFailedOrder(order("o1"));
        HMSAgent.Pay.orderResult = 0;
        HuaWeiSDK.getInstance().checkFailedOrder(order("o2"));
        HMSAgent.Pay.orderResult = -1005;
        HuaWeiSDK.getInstance().checkFailedOrder(order("o3"));
        assertEquals(asList("1:init success", "51:o1", "50:o2", "52:o3"), events);
    }
}
