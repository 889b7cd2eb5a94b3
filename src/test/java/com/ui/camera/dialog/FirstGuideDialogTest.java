/*
 * Checks that finishing the first-run guide stores a guide state, calls the listener exactly once
 * and removes the dialog. The stored key is removed first so the state starts at -1, the value the
 * final assertion must no longer see.
 */
package com.ui.camera.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.app.mier.camera.R;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import app.core.base.util.user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class FirstGuideDialogTest {

    @Test
    public void finishingTheGuideRecordsItAndCallsTheListener() {
        // Without the key, getGuideState falls back to -1, and the assertNotEquals after the click
        // depends on that starting point.
        SPUtils.getInstance().remove("guideState");
        assertEquals(-1, UserManager.getInstance().getGuideState());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicInteger done = new AtomicInteger();
        FirstGuideDialog dialog = new FirstGuideDialog();
        // A counter rather than a flag, so a listener fired twice shows up as 2 and fails the
        // test.
        dialog.setListener(done::incrementAndGet);
        dialog.showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        dialog.requireView().findViewById(R.id.btn_guide_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(-1, UserManager.getInstance().getGuideState());
        assertEquals(1, done.get());
        assertFalse(dialog.isAdded());
    }
}
