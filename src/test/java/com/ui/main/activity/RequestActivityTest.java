/*
 * Walks the permission page through its order: the agreement dialog on first run, then the camera
 * permission request, then the next screen. Before each test the preferences are cleared and the
 * camera permission is denied. answerCameraRequest plays the user's part on utilcode's request
 * activity: it builds the screen from the intent the app started, reads the permission that screen
 * asked for and feeds back a grant or a denial. The openVip extra makes the page go on to the
 * login instead of the camera once the permission is granted.
 */
package com.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.app.mier.camera.R;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.ui.camera.dialog.AgreeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The guide page: agreement, then the camera permission (utilcode's request screen answered as the user would). */
@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // With the preferences cleared, isFirstShowAgreement falls back to its default, so the
        // agreement shows unless a test stores false.
        SPUtils.getInstance().clear();
        // Denying the camera by default forces the page to ask for it; a test that grants first
        // skips the request screen.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
    }

    private RequestActivity launch(boolean openVip) {
        Intent intent = new Intent(app, RequestActivity.class).putExtra("openVip", openVip);
        return Robolectric.buildActivity(RequestActivity.class, intent).setup().get();
    }

    /** The user's answer on utilcode's permission screen, which the request started. */
    private void answerCameraRequest(boolean grant) {
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(UtilsTransActivity.class.getName(), request.getComponent().getClassName());
        // resolveActivity returns non-null only when the manifest declares the activity.
        assertNotNull(app.getPackageManager().resolveActivity(request, 0)); // declared, as a device needs
        UtilsTransActivity screen = Robolectric.buildActivity(UtilsTransActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        if (grant) {
            // The grant is made in the shadow before the result is delivered, so any check of the
            // permission state agrees with the answer.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Draining runs the page's reaction, either starting the camera or showing the permission
        // button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreementFirstThenTheCameraPermissionThenTheCamera() {
        RequestActivity activity = launch(false);
        AgreeDialog dialog = (AgreeDialog) activity.getSupportFragmentManager().findFragmentByTag("AgreeDialog");
        assertNotNull(dialog);
        // Nothing is started yet: the permission request waits until the agreement is accepted.
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.requireView().findViewById(R.id.agree).performClick();
        // Agreeing stores false; the default passed here is true, so a missing key would fail the
        // assertion.
        assertFalse(SPUtils.getInstance().getBoolean("isFirstShowAgreement", true));
        answerCameraRequest(true);
        assertEquals("com.ui.camera.activity.CameraActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedShowsThePermissionButton() {
        SPUtils.getInstance().put("isFirstShowAgreement", false);
        RequestActivity activity = launch(false);
        // With the agreement already accepted, no dialog is shown and the request starts at
        // launch.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AgreeDialog"));
        answerCameraRequest(false);
        // A denial leaves the page open, with the permission button visible for another try.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permissionButton).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openVipWithTheCameraGrantedGoesToTheLoginWhenLoggedOut() {
        SPUtils.getInstance().put("isFirstShowAgreement", false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RequestActivity activity = launch(true);
        // The camera is already granted, so no request screen opens; with openVip set and no user
        // logged in, the next start is the login, and openVip is passed on to it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ui.user.activity.OneKeyAuthActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("openVip", false));
        assertTrue(activity.isFinishing());
    }
}
