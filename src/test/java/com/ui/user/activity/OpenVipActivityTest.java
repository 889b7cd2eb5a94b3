/*
 * Exercises the VIP purchase page end to end: it is opened through its ARouter route, fed by a
 * StubServer from TestBackend, and driven by clicks on the package list, the pop offer, pay, the
 * reward video and back. A payment result is injected by building WXPayEntryActivity and calling
 * onResp with a PayResp whose extData names the goods and order. The main looper is then advanced
 * past the page's delay. Login goes through LoginPresenterImpl with a recording view from
 * TestBackend that writes into calls. SPUtils is cleared before each test and the ad config cache
 * after it, and every opened controller is destroyed, so a stored reward time or a live page does
 * not carry into the next test.
 */
package com.ui.user.activity;

import static com.app.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.TestBackend;
import com.app.mier.camera.R;
import com.app.mier.camera.wxapi.WXPayEntryActivity;
import com.blankj.utilcode.util.SPUtils;
import com.mier.common.net.bean.Result;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.ui.user.bean.User;
import com.ui.user.dialog.VipPayErrorDialog;
import com.ui.user.dialog.VipPaySuccessDialog;
import com.ui.user.dialog.VipPaySuccessToRewardDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ads.AdConfigRepository;
import app.common.SdkInitializer;
import app.core.base.util.user.UserManager;
import app.user.contract2.LoginContract;
import app.user.presenter2.LoginPresenterImpl;
import server.StubServer;

/**
 * The VIP page as the app opens it (route /user/OpenVipActivity), against the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenVipActivityTest {
    private static final String PHONE = "13800000013";
    private StubServer server;
    /**
     * The page opened last; open() replaces it, and every helper reads from it.
     */
    private OpenVipActivity activity;
    /**
     * Every controller built, including pages replaced by a later open(), so tearDown can destroy
     * each one.
     */
    private final List<ActivityController<OpenVipActivity>> opened = new ArrayList<>();
    /**
     * Maps a view method name to the arguments it was called with; logIn waits for keys to appear
     * here.
     */
    private final Map<String, Object[]> calls = TestBackend.calls();

    @Before
    public void setUp() throws Exception {
        // clear(true) commits at once, so an earlier test's reward timestamp is gone before the
        // page reads it.
        SPUtils.getInstance().clear(true);
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        // a page left alive would keep observing the app-wide events in the next test
        for (ActivityController<OpenVipActivity> c : opened) c.pause().stop().destroy();
        AdConfigRepository.clearCache();
        server.stop();
    }

    /** Logs in through the stub's SMS login and stores the user as the login screens do. */
    @SuppressWarnings("unchecked")
    private String logIn() {
        // Each step waits for the view callback that ends it: sendSms must have made the code
        // before server.smsCode can return it for login.
        LoginPresenterImpl presenter = new LoginPresenterImpl();
        presenter.attachView(TestBackend.view(LoginContract.LoginView.class, calls));
        presenter.sendSms(PHONE);
        await(() -> calls.containsKey("onSmsSent"));
        presenter.login(PHONE, server.smsCode(PHONE));
        await(() -> calls.containsKey("onLoginResult"));
        // The first argument recorded for onLoginResult is cast to Result<User>.
        String id = ((Result<User>) calls.get("onLoginResult")[0]).getData().getUser_id();
        UserManager.getInstance().setUserId(id);
        return id;
    }

    /** Opens the page through its route and waits for the packages. */
    private void open() {
        // The route starts from the application context. The shadow records the intent but runs
        // nothing, so the page is built from that same intent and keeps the route's extras.
        ARouter.getInstance().build("/user/OpenVipActivity").navigation();
        Intent intent = nextStarted();
        assertEquals(OpenVipActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OpenVipActivity> controller = Robolectric.buildActivity(OpenVipActivity.class, intent);
        opened.add(controller);
        activity = controller.setup().get();
        // Packages load asynchronously; a non-empty list is taken as the page being ready.
        await(() -> list().getAdapter().getItemCount() > 0);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rvRecharge);
    }

    private View item(int position) {
        // Null until the RecyclerView has laid out that position, which is why tests await item(n)
        // != null before clicking.
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Selection is read from the fill colour of the background GradientDrawable compared with
     * vipSelectedBg. Any other background type throws ClassCastException.
     */
    private boolean shownSelected(View view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor()
                == ContextCompat.getColor(activity, R.color.vipSelectedBg);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Routes are started from the application context. */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Fragment dialog(Class<? extends DialogFragment> type) {
        // Null while no dialog of that type is showing under its simple class name.
        return activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    /** Pays the selected package; with no WeChat here the page says so. Returns the order the stub made. */
    private String pay() {
        // The order number before the click lets the await tell a new order from the last one;
        // before is null on the first payment.
        String before = server.lastOrderSn();
        activity.findViewById(R.id.btnPay).performClick();
        await(() -> server.lastOrderSn() != null && !server.lastOrderSn().equals(before));
        // The no-WeChat toast marks the end of the pay click's path.
        await(() -> "未安装微信".equals(TestBackend.toastText()));
        return server.lastOrderSn();
    }

    /** WeChat's answer as WXPayEntryActivity hands it on, handled by the page after its 200 ms delay. */
    private void payResult(int errCode, String goodsId, String orderSn) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Built as JSON with goodsId and orderSn. The values are inserted unescaped, so they must
        // not contain quotes.
        resp.extData = "{\"goodsId\":\"" + goodsId + "\",\"orderSn\":\"" + orderSn + "\"}";
        // Only create() runs; onResp is called directly on the entry activity, which passes the
        // response on to the page.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        // 300 ms covers the page's 200 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void thePackagesLoadAndThePopOfferAndTheListSelectionExcludeEachOther() {
        open();
        await(() -> ((ImageView) activity.findViewById(R.id.ivVipBanner)).getDrawable() != null);
        // Logged out: gold reads 0 and the login link shows.
        assertEquals("0", text(R.id.tvUserGold));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvGoLogin).getVisibility());
        // The equity list is expected to hold three entries.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rvEquity)).getAdapter().getItemCount());
        // goods 3 is the pop offer: shown apart from the list and selected at first
        assertEquals(3, list().getAdapter().getItemCount());
        View pop = activity.findViewById(R.id.layoutPopVip);
        assertEquals("永久会员", text(R.id.tvPopTitle));
        // The pop offer starts selected and the first list item does not.
        assertTrue(shownSelected(pop));
        await(() -> item(0) != null);
        assertFalse(shownSelected(item(0)));

        // Picking a list item clears both the first item and the pop offer. Idling lets the
        // adapter rebind before the colours are read.
        item(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownSelected(item(1)));
        assertFalse(shownSelected(item(0)));
        assertFalse(shownSelected(pop));

        // Picking the pop offer again clears the list item, so only one choice shows as selected
        // at a time.
        pop.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownSelected(pop));
        assertFalse(shownSelected(item(1)));
    }

    @Test
    public void payWhileLoggedOutGoesToLogin() {
        open();
        activity.findViewById(R.id.btnPay).performClick();

        // Pay while logged out routes to the one-key login page and creates no order on the
        // server.
        assertEquals("com.ui.user.activity.OneKeyAuthActivity", nextStarted().getComponent().getClassName());
        assertNull(server.lastOrderSn());
    }

    @Test
    public void aFailedPayResultShowsTheErrorDialogWhoseRetryOrdersAgain() {
        logIn();
        open();
        await(() -> item(0) != null);
        // The result below names goods 1 for the order this selection creates.
        item(0).performClick();
        String first = pay();
        assertFalse(UserManager.getInstance().isVip());

        // -2 is the WeChat SDK's user-cancel code; the page answers it with VipPayErrorDialog.
        payResult(-2, "1", first);
        dialog(VipPayErrorDialog.class).getView().findViewById(R.id.btnRetry).performClick();
        // Retry creates a new order, seen as a changed last order number, and ends at the same
        // toast.
        await(() -> !first.equals(server.lastOrderSn()));
        await(() -> "未安装微信".equals(TestBackend.toastText()));
    }

    @Test
    public void aPaySuccessCountsOnlyWhenTheServerConfirmsIt() {
        logIn();
        // The ad configuration makes the page show its ad container, which must hide once the user
        // is VIP.
        TestBackend.loadAdConfig();
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adContainer).getVisibility());
        String sn = pay(); // the pop offer, selected at first

        // A success code alone is not enough. The order is not marked paid, so once the loading
        // dialog is gone the user is still not VIP and no reward dialog shows.
        payResult(0, "3", sn);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("loading") == null);
        assertFalse(UserManager.getInstance().isVip());
        assertNull(dialog(VipPaySuccessToRewardDialog.class));

        // markPaid lets the server confirm the order, so the same success result now makes the
        // user VIP.
        server.markPaid(sn);
        payResult(0, "3", sn);
        await(() -> dialog(VipPaySuccessToRewardDialog.class) != null);
        assertTrue(UserManager.getInstance().isVip());
        TextView title = dialog(VipPaySuccessToRewardDialog.class).getView().findViewById(R.id.tvTitle);
        // The title names the pop offer bought, goods 3.
        assertEquals("永久会员开通成功", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());

        // paid: back leaves at once
        activity.onBackPressed();
        // Once the user has paid, back finishes the page without a dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backShowsTheErrorDialogOnceWhenNothingWasPaid() {
        // Nothing paid: the first back shows the error dialog with the equity list instead of
        // leaving.
        open();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment error = dialog(VipPayErrorDialog.class);
        assertNotNull(error);
        assertEquals(3, ((RecyclerView) error.getView().findViewById(R.id.rvEquity)).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());

        // The second back finishes the page and routes to the camera page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("com.ui.camera.activity.CameraActivity",
                nextStarted().getComponent().getClassName());
    }

    @Test
    public void theRewardVideoGivesGoldOnceAnHourWithACountdown() {
        logIn();
        TestBackend.loadAdConfig();
        SdkInitializer.initAll();  // as the app does once the agreement is accepted
        open();
        // A logged-in new account starts with 100 gold.
        assertEquals("100", text(R.id.tvUserGold));

        activity.findViewById(R.id.btnRewardVideo).performClick();
        // A watched video adds 50 gold: 100 becomes 150.
        await(() -> "150".equals(text(R.id.tvUserGold)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutCountdown).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutRewardAvailable).getVisibility());
        assertFalse(activity.findViewById(R.id.btnRewardVideo).isClickable());
        // The countdown replaces the available layout and shows as two digits, a colon, and two
        // digits; the button stops taking clicks.
        assertTrue(text(R.id.tvCountdown).matches("\\d\\d:\\d\\d"));

        // the hour holds when the page is opened again, and ends after an hour
        open();
        // The stored reward time keeps the button disabled in a newly opened page.
        assertFalse(activity.findViewById(R.id.btnRewardVideo).isClickable());
        // Backdates the stored time by 3601 s, one second past the hour, so the next page opened
        // allows the video again.
        SPUtils.getInstance().put("act_vip_reward_video_time_stamp", System.currentTimeMillis() - 3601 * 1000L);
        open();
        assertTrue(activity.findViewById(R.id.btnRewardVideo).isClickable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutRewardAvailable).getVisibility());
    }

    @Test
    public void aRewardVideoThatDoesNotLoadLeavesTheButtonUsable() {
        logIn();
        open(); // no ad configuration: the video has no placement

        // The video cannot load, and the button must stay clickable so it can be tried again.
        activity.findViewById(R.id.btnRewardVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.btnRewardVideo).isClickable());
    }

    @Test
    public void theGoldPackageOpensWithGoldAndWithoutWeChat() {
        String id = logIn();
        open();
        await(() -> item(2) != null);
        item(2).performClick(); // goods "0"

        // With the starting 100 gold, the exchange stops at the not-enough-gold toast.
        activity.findViewById(R.id.btnPay).performClick();
        await(() -> "金币不足".equals(TestBackend.toastText()));
        assertFalse(UserManager.getInstance().isVip());

        // 100 plus 1000 gives 1100. After the exchange the page shows 100, so the package cost
        // 1000 gold.
        server.addGold(id, 1000);
        activity.findViewById(R.id.btnPay).performClick();
        await(() -> dialog(VipPaySuccessDialog.class) != null);
        assertTrue(UserManager.getInstance().isVip());
        assertEquals("100", text(R.id.tvUserGold));
        // The toast is still the earlier one, so the successful exchange showed no new toast and
        // needed no WeChat.
        assertEquals("金币不足", TestBackend.toastText());
        TextView content = dialog(VipPaySuccessDialog.class).getView().findViewById(R.id.tvContent);
        assertTrue(content.getText().toString().contains("金币兑换"));
    }
}
