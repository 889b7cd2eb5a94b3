/*
 * Drives the album and the full-screen viewer end to end against a stub backend, using real files
 * in the app's save directory. The helpers chain together: file writes a one-byte file with a
 * chosen modification time, openAlbum routes to the album and starts it from the intent the router
 * queued, and tap clicks a grid cell and starts the viewer from the intent the album queued. start
 * records every controller so tearDown can destroy each one. The share tests also log in through
 * the stub's SMS flow and poll the backend for the user's gold.
 */
package com.ui.camera.photo;

import static com.app.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.TestBackend;
import com.app.mier.camera.R;
import com.mier.common.net.utils.ParamsMap;
import com.ui.camera.adapter.PhotoListAdapter;
import com.ui.user.activity.PictureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.ApiClient;
import app.common.CommonParams;
import app.common.MediaFiles;
import app.core.base.util.user.UserManager;
import server.StubServer;

/** The album and the photo viewer as the camera opens them, with files in DCIM/TacticsCamera. */
@RunWith(RobolectricTestRunner.class)
public class AlbumAndPhotoViewTest {
    private StubServer server;
    /**
     * This is the directory the app lists, so files created here show up in the album; setUp's
     * mkdirs makes sure it exists even for the empty-folder test.
     */
    private final File dir = new File(MediaFiles.getSaveDirectory());
    /**
     * Holds every activity started through start, so tearDown can pause, stop and destroy each one
     * before the server stops.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // An empty user id means logged out; tests that need a user call logIn.
        UserManager.getInstance().setUserId("");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        server.stop();
    }

    private File file(String name, long modified) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The content does not matter; only the name, the extension and the modification time
            // affect the album.
            out.write(1);
        }
        // The modification time drives the newest-first order; for example, 3_000_000 ms sorts
        // ahead of 1_000_000 ms.
        f.setLastModified(modified);
        return f;
    }

    /** Starts the activity from the intent the app's last navigation started. */
    private <A extends Activity> A start(Class<A> type, Intent intent) {
        // Checking the target class first makes a navigation that went elsewhere fail with a clear
        // mismatch, instead of starting the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private PictureActivity openAlbum() {
        Application app = RuntimeEnvironment.getApplication();
        // Navigating with the application context queues the start on the application's shadow,
        // which is why the next intent is read from shadowOf(app).
        ARouter.getInstance().build("/user/PictureActivity").navigation(app);
        PictureActivity album = start(PictureActivity.class, shadowOf(app).getNextStartedActivity());
        // Draining lets the album's file listing reach the adapter before callers read getData.
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    private static RecyclerView grid(PictureActivity album) {
        return album.findViewById(R.id.rvPicture);
    }

    private PhotoViewActivity tap(PictureActivity album, int position) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so the
        // grid must already show the position being tapped.
        grid(album).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        return start(PhotoViewActivity.class, intent);
    }

    private static String title(PhotoViewActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.titleBar).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void albumListsNewestFirstAndOpensTheViewerAtTheTappedOne() throws Exception {
        file("old.jpg", 1_000_000);
        file("new.mp4", 3_000_000);
        file("mid.jpg", 2_000_000);
        // The .txt file is the newest, yet the expected list leaves it out: the album lists only
        // the images and the video.
        file("note.txt", 4_000_000);
        PictureActivity album = openAlbum();

        RecyclerView grid = grid(album);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<String> names = new ArrayList<>();
        for (File f : ((PhotoListAdapter) grid.getAdapter()).getData()) names.add(f.getName());
        // Sorted by modification time: new.mp4 (3_000_000), mid.jpg (2_000_000), old.jpg
        // (1_000_000).
        assertEquals(List.of("new.mp4", "mid.jpg", "old.jpg"), names);

        // Position 1 is mid.jpg, so the title reads "2/3", a 1-based index over three items.
        PhotoViewActivity viewer = tap(album, 1);
        assertEquals("2/3", title(viewer));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.bottomBar).getVisibility());

        // Paging to the video: the title follows and delete/share are hidden.
        ((androidx.viewpager.widget.ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(0);
        // Item 0 is new.mp4, a video, and for it the bottom bar holding delete and share is GONE.
        assertEquals("1/3", title(viewer));
        assertEquals(View.GONE, viewer.findViewById(R.id.bottomBar).getVisibility());
    }

    @Test
    public void photosSavedInTheSameSecondsAreListedNewestFirst() throws Exception {
        // Seed 1 makes the draw repeatable; nextInt(3) gives each of the 40 files one of
        // 1_000_000, 1_001_000 or 1_002_000, so many files share a timestamp.
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < 40; i++) {
            file(i + ".jpg", 1_000_000 + 1000 * random.nextInt(3));
        }
        List<File> files = ((PhotoListAdapter) grid(openAlbum()).getAdapter()).getData();

        assertEquals(40, files.size());
        // Equal times pass (>=); only a step to a newer file fails, and the order within a tie is
        // not checked.
        for (int i = 1; i < files.size(); i++) {
            assertTrue(files.get(i - 1).lastModified() >= files.get(i).lastModified());
        }
    }

    @Test
    public void theViewerWithoutPicturesClosesWithAToast() {
        Application app = RuntimeEnvironment.getApplication();
        // Two bad inputs are tried, an intent with no pictureList extra and one with an empty
        // list; each must finish the viewer at once with the same toast.
        for (Intent intent : new Intent[]{new Intent(app, PhotoViewActivity.class),
                new Intent(app, PhotoViewActivity.class).putExtra("pictureList", new ArrayList<com.ui.camera.photo.bean.Picture>())}) {
            assertTrue(start(PhotoViewActivity.class, intent).isFinishing());
            assertEquals("无法查看大图", TestBackend.toastText());
        }
    }

    @Test
    public void emptyFolderShowsTheEmptyView() {
        PictureActivity album = openAlbum();
        assertTrue(((PhotoListAdapter) grid(album).getAdapter()).hasEmptyView());
    }

    @Test
    public void deleteAfterConfirmRemovesTheFileAndTheAlbumItem() throws Exception {
        File newer = file("b.jpg", 2_000_000);
        file("a.jpg", 1_000_000);
        PictureActivity album = openAlbum();
        // Position 0 is b.jpg, the newer file, so b.jpg is the one being deleted.
        PhotoViewActivity viewer = tap(album, 0);

        viewer.findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The file is removed only after the confirm dialog's positive button, and draining the
        // looper lets the removal and the album update run.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(newer.exists());
        assertTrue(viewer.isFinishing());
        assertEquals("删除成功", TestBackend.toastText());
        PhotoListAdapter adapter = (PhotoListAdapter) grid(album).getAdapter();
        // The album, still open under the viewer, drops the deleted item and keeps only a.jpg.
        assertEquals(1, adapter.getData().size());
        assertEquals("a.jpg", adapter.getData().get(0).getName());
    }

    @Test
    public void shareWithoutWechatSaysSoAndSharesNothing() throws Exception {
        file("a.jpg", 1_000_000);
        PhotoViewActivity viewer = tap(openAlbum(), 0);

        // Both share buttons are clicked with the target package not installed; each must show the
        // toast and start nothing.
        viewer.findViewById(R.id.shareWechat).performClick();
        viewer.findViewById(R.id.shareMoments).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请安装微信", TestBackend.toastText());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void loggedInShareHandsTheImageToWechatReportsTheMissionAndShowsTheReward() throws Exception {
        // Installing the package lets the share intent target it; without it, sharing goes the
        // toast-only way of the previous test.
        installWechat();
        String userId = logIn();
        File photo = file("a.jpg", 1_000_000);
        ActivityController<PhotoViewActivity> c = viewerController();

        c.get().findViewById(R.id.shareWechat).performClick();
        Intent sent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The image is passed as a content Uri whose path ends with the photo's file name.
        assertTrue(stream.getPath().endsWith(photo.getName()));
        // mission/share adds the share gold to the user's account on the backend.
        await(() -> gold(userId) == 100 + 30);

        // The reward dialog appears only after the viewer returns from the share target, so the
        // helper runs the viewer through that lifecycle.
        assertEquals("获得 30 金币", rewardShownAfterReturning(c, "ShareSuccessAlreadyLoginDialog"));
    }

    @Test
    public void loggedOutShareToMomentsShowsTheLoginReward() throws Exception {
        installWechat();
        file("a.jpg", 1_000_000);
        ActivityController<PhotoViewActivity> c = viewerController();

        c.get().findViewById(R.id.shareMoments).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(c.get()).getNextStartedActivity().getAction());

        assertEquals("登录后分享可获得 30 金币", rewardShownAfterReturning(c, "ShareSuccessNoLoginDialog"));
    }

    private void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** Logs in through the backend's SMS login and stores the user as the login screens do. */
    private String logIn() {
        // The same parameter map is reused, so the mobile number goes with both the SMS request
        // and the login.
        ParamsMap params = CommonParams.commonParams();
        params.put("mobile", "13800000002");
        ApiClient.getApiService().sendSms(params).blockingFirst();
        // The stub server returns the code it issued for that number, and that code is used as the
        // captcha.
        params.put("captcha", server.smsCode("13800000002"));
        // blockingFirst waits for the login response, so the user id is stored only once the login
        // has completed.
        String userId = ApiClient.getApiService().login(params).blockingFirst().getData().getUser_id();
        UserManager.getInstance().setUserId(userId);
        return userId;
    }

    private int gold(String userId) {
        ParamsMap params = CommonParams.commonParams();
        params.put("user_id", userId);
        return ApiClient.getApiService().userIndex(params).blockingFirst().getData().getGold();
    }

    /** The viewer opened from the album, once its user info (with the share gold) has arrived. */
    private ActivityController<PhotoViewActivity> viewerController() throws Exception {
        tap(openAlbum(), 0);
        // tap does not return its controller, but start appended it to the list, so the viewer's
        // controller is the last element.
        ActivityController<?> c = controllers.get(controllers.size() - 1);
        // Reads the viewer's private dialog field by reflection; the wait ends once that dialog
        // has arguments, which marks the user info with the share gold as arrived.
        java.lang.reflect.Field dialog = PhotoViewActivity.class.getDeclaredField("loggedInShareDialog");
        dialog.setAccessible(true);
        await(() -> {
            try {
                return ((Fragment) dialog.get(c.get())).getArguments() != null;
            } catch (IllegalAccessException e) {
                // A checked exception cannot leave the condition lambda, so it is rethrown as an
                // AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
        @SuppressWarnings("unchecked")
        ActivityController<PhotoViewActivity> viewer = (ActivityController<PhotoViewActivity>) c;
        return viewer;
    }

    /** Leaves for WeChat and comes back; returns the reward text of the dialog then shown. */
    private static String rewardShownAfterReturning(ActivityController<PhotoViewActivity> c, String tag) {
        // Pause and stop stand for leaving to the share target; restart, start and resume stand
        // for coming back, which is when the reward dialog is shown.
        c.pause().stop().restart().start().resume();
        // Advances the fake clock by 500 ms so that a delayed show of the dialog has run before
        // the lookup by tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        DialogFragment dialog = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag(tag);
        return ((TextView) dialog.getDialog().findViewById(R.id.tvGold)).getText().toString();
    }
}
