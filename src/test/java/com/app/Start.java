package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/**
 * The start: runs the app in its host, Robolectric, and asserts nothing. It starts the stub backend on loopback
 * and points the app at it, sets up the host's devices (two cameras, a location), launches the manifest's
 * launcher activity or the one named by -Dstart.activity (with -Dstart.extras=key=value,key=value, where {stub}
 * stands for the stub's base URL), runs the
 * main looper for -Dstart.seconds (default 10) while starting the activities the app asks for and tapping, as a
 * user would, the views named by -Dstart.click=idName,idName in turn once each is shown (from the launcher, the
 * user agrees to the agreement unless told otherwise), prints the activities
 * it reached and the texts on screen, and writes the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = TestBackend.start();
        TestCameras.install();
        // With these granted up front, no permission prompt blocks the screens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9087);
        location.setLongitude(116.3975);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);

        // This is the manifest's launcher intent, used when no activity is named.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String named = System.getProperty("start.activity", "");
        if (!named.isEmpty()) {
            intent = new Intent().setClassName(app, named);
            // An empty property gives one empty entry, which the check below skips.
            for (String extra : System.getProperty("start.extras", "").split(",")) {
                if (extra.contains("=")) {
                    // Only the first '=' splits an entry, so a value may contain '='.
                    intent.putExtra(extra.substring(0, extra.indexOf('=')),
                            extra.substring(extra.indexOf('=') + 1).replace("{stub}", server.baseUrl()));
                }
            }
        }
        List<Activity> reached = new ArrayList<>();
        reached.add(launch(intent));
        // Launched as a user would, the app first asks for consent: the user agrees.
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("start.click", named.isEmpty() ? "agree" : "").split(",")));
        // Drops the empty names left by an empty property or by ",,".
        clicks.removeIf(String::isEmpty);
        // A value that is not a number throws NumberFormatException here.
        long end = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("start.seconds", "10"));
        while (System.currentTimeMillis() < end) {
            // idleFor moves the fake clock 100 ms so delayed messages fire. The sleep gives
            // background threads such as network calls time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Only one started intent is taken per pass. An intent that has no component, or that
            // resolves to no activity, is dropped and never launched.
            Intent next = shadowOf(app).getNextStartedActivity();
            List<ResolveInfo> targets = next == null ? null : app.getPackageManager().queryIntentActivities(next, 0);
            if (targets != null && !targets.isEmpty() && next.getComponent() != null) {
                reached.add(launch(next));
            }
            // A name is removed only when its click succeeds. Until then it is retried on every
            // pass, so the order of the clicks is kept.
            if (!clicks.isEmpty() && click(top(reached), clicks.get(0))) {
                System.out.println("clicked " + clicks.remove(0));
            }
        }

        StringBuilder names = new StringBuilder("activities reached:");
        for (Activity activity : reached) {
            names.append(' ').append(activity.getClass().getSimpleName()).append(activity.isFinishing() ? "(finished)" : "");
        }
        System.out.println(names);
        Activity top = top(reached);
        View screen = top.getWindow().getDecorView();
        System.out.println("texts on " + top.getClass().getSimpleName() + ":");
        printTexts(screen);
        List<View> windows = new ArrayList<>();
        windows.add(screen);
        if (top instanceof FragmentActivity) {
            dialogs(((FragmentActivity) top).getSupportFragmentManager(), windows, true);
        }
        writePng(windows, new File("target/start.png"));
        server.stop();
    }

    /** The newest activity that is not finishing. */
    private static Activity top(List<Activity> reached) {
        // The loop stops before index 0, so the first activity is returned even when it is
        // finishing.
        for (int i = reached.size() - 1; i > 0; i--) {
            if (!reached.get(i).isFinishing()) {
                return reached.get(i);
            }
        }
        return reached.get(0);
    }

    /** A user's tap on the view with this id name, on the screen or in one of its dialogs, once it is shown. */
    private static boolean click(Activity top, String idName) {
        // getIdentifier returns 0 for a name the app does not define.
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        List<View> windows = new ArrayList<>();
        windows.add(top.getWindow().getDecorView());
        if (top instanceof FragmentActivity) {
            dialogs(((FragmentActivity) top).getSupportFragmentManager(), windows, false);
        }
        for (View window : windows) {
            View view = window.findViewById(id);
            // isShown also requires every ancestor to be visible, so a view inside a hidden
            // container waits.
            if (view != null && view.isShown()) {
                // performClick returns false when the view has no click listener, and then the tap
                // is tried again on the next pass.
                return view.performClick();
            }
        }
        return false;
    }

    private static Activity launch(Intent intent) {
        try {
            // The intent must name an explicit component. Callers pass only the launcher intent, a
            // named class, or intents checked for a component.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dialog fragments are windows of their own: their texts are printed and they are drawn over the screen. */
    private static void dialogs(FragmentManager manager, List<View> windows, boolean print) {
        for (Fragment fragment : manager.getFragments()) {
            // getDialog() is null until the dialog has been created, and only dialogs that are
            // showing count.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                View decor = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                if (print) {
                    System.out.println("dialog " + fragment.getClass().getSimpleName() + ":");
                    printTexts(decor);
                }
                windows.add(decor);
            }
            // Only fragments that are added have a usable child manager. Asking an unattached
            // fragment for it throws.
            if (fragment.isAdded()) {
                dialogs(fragment.getChildFragmentManager(), windows, print);
            }
        }
    }

    private static void printTexts(View view) {
        // Hidden or gone subtrees are skipped, so only what a user sees is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.webkit.WebView) {
            System.out.println("  [web page " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl() + "]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void writePng(List<View> windows, File file) throws Exception {
        View screen = windows.get(0);
        // createBitmap rejects a width or height of 0, which a screen that was never laid out
        // would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            canvas.save();
            // Each window is drawn centred over the screen: a 1080-wide screen with an 800-wide
            // dialog gives an offset of 140.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // target/ is resolved against the working directory and may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + file.getAbsolutePath());
    }
}
