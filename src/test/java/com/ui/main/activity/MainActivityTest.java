/*
 * Starts MainActivity against the stub backend to check the version-update dialog and the
 * double-back exit. Each update test first sets what the server reports, then launches the
 * activity. It polls until the UpdateDialog tag appears, because the answer arrives over the
 * network, then drains the looper so the dialog's view is built.
 */
package com.ui.main.activity;

import static com.app.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.TestBackend;
import com.app.mier.camera.R;
import com.ui.main.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.StoragePaths;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UpdateDialog resumeAndAwaitDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polling is needed because the update response comes from the network; the idle
        // afterwards lets the dialog's view be created.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog") != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (UpdateDialog) activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog");
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndUpdateDownloadsIt() {
        server.setUpdate(1, "V1.0.10", "Faster zoom", server.downloadUrl());
        View dialog = resumeAndAwaitDialog().requireView();

        // The dialog shows the server's version name and notes as given.
        assertEquals("V1.0.10", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Faster zoom", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnCancel).getVisibility());

        dialog.findViewById(R.id.btnUpdate).performClick();
        // The download counts as done once the file at the download path holds the stub's 32 *
        // 1024 = 32768-byte payload.
        await(() -> StoragePaths.getDownloadPath().length() == 32 * 1024);
    }

    @Test
    public void aForcedUpdateHidesCancel() {
        server.setUpdate(2, "2.0.0", "Required", server.downloadUrl());
        UpdateDialog dialog = resumeAndAwaitDialog();

        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.btnCancel).getVisibility());
        // Beyond hiding the button, a forced update cannot be dismissed by back or by touching
        // outside the dialog.
        assertTrue(!dialog.isCancelable());
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        server.setUpdate(1, "1.0.0", "Same", server.downloadUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no dialog to wait for, the test sleeps so the update response can arrive, then
        // drains the looper before asserting that nothing was shown.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog"));
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first back press only shows the hint toast; a second press right after it finishes
        // the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次退出程序", TestBackend.toastText());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
