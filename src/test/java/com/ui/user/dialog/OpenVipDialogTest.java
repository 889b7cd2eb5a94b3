/*
 * Checks OpenVipDialog's two buttons inside a bare FragmentActivity. Open-VIP navigates by ARouter
 * route, watch-video hands the dialog's action string back through the listener, and both close
 * the dialog. To see which page a route starts, the test reaches ARouter's Warehouse.routes map by
 * reflection and puts its own nested activities under the two paths. It restores whatever was
 * there after each test. Started activities are read from the application's shadow.
 */
package com.ui.user.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.app.mier.camera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.camera.common.CameraConfig;
import app.core.base.util.user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class OpenVipDialogTest {
    // Stand-in pages under the routes' names; the real routes are restored after.
    public static class OneKeyAuthActivity extends Activity {}
    public static class OpenVipActivity extends Activity {}

    /**
     * Path to the RouteMeta held before the test; a null value means the path was absent and is
     * removed on restore.
     */
    private final Map<String, RouteMeta> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<String, RouteMeta> routes() throws Exception {
        // The field is not public, so it needs setAccessible, and get(null) reads it as a static.
        Field f = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        f.setAccessible(true);
        return (Map<String, RouteMeta>) f.get(null);
    }

    private void route(String path, Class<?> page) throws Exception {
        // put returns the previous value, so saved keeps the original route or null. Route each
        // path only once per test, or the second call would save the test's own page.
        saved.put(path, routes().put(path, RouteMeta.build(RouteType.ACTIVITY, page, path, "user", -1, Integer.MIN_VALUE)));
    }

    @After
    public void restoreRoutes() throws Exception {
        for (Map.Entry<String, RouteMeta> e : saved.entrySet()) {
            // Puts back each original route, or removes a path that had none.
            if (e.getValue() == null) routes().remove(e.getKey()); else routes().put(e.getKey(), e.getValue());
        }
    }

    private OpenVipDialog show(String[] rewarded) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The listener receives the action string passed here. rewarded is a one-slot array
        // because the lambda cannot assign to a local variable.
        OpenVipDialog dialog = OpenVipDialog.newInstance("currentDayAdSkin_5", CameraConfig.VipPopup.SKIN)
                .setListener(action -> rewarded[0] = action);
        dialog.showDialog(activity.getSupportFragmentManager());
        // Idling lets the fragment transaction run so the dialog view exists.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private Intent clickOpenVip() {
        OpenVipDialog dialog = show(new String[1]);
        dialog.requireView().findViewById(R.id.btn_open_vip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click has dismissed the dialog.
        assertFalse(dialog.isAdded());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void openVipSendsLoggedOutUsersToLoginAndOthersToTheVipPage() throws Exception {
        route("/user/OneKeyAuthActivity", OneKeyAuthActivity.class);
        route("/user/OpenVipActivity", OpenVipActivity.class);

        UserManager.getInstance().setUserId("");
        // With no user id the click goes to the one-key login route with openVip set.
        Intent login = clickOpenVip();
        assertTrue(login.getComponent().getClassName().endsWith("OneKeyAuthActivity"));
        assertTrue(login.getBooleanExtra("openVip", false));

        UserManager.getInstance().setUserId("u1");
        Intent vip = clickOpenVip();
        // With a user id it goes to the VIP page, with the popup type passed as the type extra.
        assertTrue(vip.getComponent().getClassName().endsWith("OpenVipActivity"));
        assertEquals(CameraConfig.VipPopup.SKIN, vip.getIntExtra("type", 0));
    }

    @Test
    public void watchVideoHandsBackTheActionAndCloses() {
        String[] rewarded = new String[1];
        OpenVipDialog dialog = show(rewarded);
        dialog.requireView().findViewById(R.id.btn_watch_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The listener gets back exactly the action string the dialog was built with.
        assertEquals("currentDayAdSkin_5", rewarded[0]);
        assertFalse(dialog.isAdded());
    }
}
