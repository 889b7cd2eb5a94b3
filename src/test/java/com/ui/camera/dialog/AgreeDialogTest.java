/*
 * Robolectric tests of the agreement dialog's two buttons. setUp hosts a fresh dialog in a plain
 * FragmentActivity, with a listener that only sets a flag, and drains the main looper so the
 * dialog's view exists before anything is clicked. Each test then clicks one button, drains the
 * looper again, and checks three things: the listener flag, the ad SDK's init state, and whether
 * the dialog is still attached.
 */
package com.ui.camera.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.app.mier.camera.R;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AgreeDialogTest {
    private FragmentActivity activity;
    private AgreeDialog dialog;
    /**
     * Only the dialog's listener sets this, so it stays false unless agree went through, which the
     * disagree test relies on.
     */
    private final AtomicBoolean agreed = new AtomicBoolean();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog = AgreeDialog.newInstance();
        dialog.setListener(() -> agreed.set(true));
        dialog.showDialog(activity.getSupportFragmentManager());
        // The show is committed asynchronously; without draining the looper, requireView would
        // throw because the fragment has no view yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeStartsTheSdksClosesAndCallsTheListener() {
        dialog.requireView().findViewById(R.id.agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(agreed.get());
        assertTrue(TTAdSdk.isInitSuccess());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void disagreeOpensTheSecondPromptOverTheAgreement() {
        dialog.requireView().findViewById(R.id.disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The second prompt is looked up in the dialog's child fragment manager, so it sits on top
        // of the agreement while the agreement itself stays added.
        assertNotNull(dialog.getChildFragmentManager().findFragmentByTag("AgainAgreeDialog"));
        assertTrue(dialog.isAdded());
        assertFalse(agreed.get());
    }
}
