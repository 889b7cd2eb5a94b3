package com.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.mier.common.net.bean.Result;
import com.trello.rxlifecycle3.RxLifecycle;
import com.ui.main.bean.AdConfigBean;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import app.ads.AdConfigRepository;
import app.net.core.RetrofitClient;
import app.splash.contract.SplashContract;
import app.splash.presenter.SplashPresenter;
import io.reactivex.subjects.PublishSubject;
import server.StubServer;

/**
 * Test support: the stub backend on a free loopback port with the app's client pointed at it, a way to wait
 * for answers that arrive on the main looper, and plain view objects that record what a presenter calls.
 */
public final class TestBackend {

    public static StubServer start() throws Exception {
        // Port 0 picks a free port, so tests do not collide on a fixed one.
        StubServer server = StubServer.start(0);
        // The app's client finds the backend through this property, so it must hold the port
        // chosen above.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before the first idle, so a condition that already holds
        // returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idle() runs the tasks that are due without moving the fake clock, so delayed
            // messages stay pending.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep lets network threads post their answers to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A view standing in for the screen: each call is recorded in {@code calls} under the method's name with its
     * arguments; the lifecycle transformer never ends the request.
     */
    public static <V> V view(Class<V> type, Map<String, Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("bindLifecycle")) {
                // The subject never emits, so the lifecycle transformer never disposes a request.
                return RxLifecycle.bind(PublishSubject.create());
            }
            // Calls with no arguments are stored as an empty array, because ConcurrentHashMap
            // rejects null values.
            calls.put(method.getName(), args == null ? new Object[0] : args);
            // A null return suits only methods that return void or a reference type; a primitive
            // return type would throw here.
            return null;
        }));
    }

    /** The text of the latest toast (utilcode's ToastUtils puts it in a view of its own). */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Loads ad/index as the splash screen does and saves it where the ad helpers read it. */
    @SuppressWarnings("unchecked")
    public static void loadAdConfig() {
        Map<String, Object[]> calls = calls();
        SplashPresenter presenter = new SplashPresenter();
        presenter.attachView(view(SplashContract.View.class, calls));
        presenter.loadAd();
        await(() -> calls.containsKey("onAdLoaded"));
        AdConfigRepository.setAdConfig((Result<AdConfigBean>) calls.get("onAdLoaded")[0]);
    }

    public static Map<String, Object[]> calls() {
        // The map is concurrent because proxies may be called on other threads while the test
        // thread polls it.
        return new ConcurrentHashMap<>();
    }
}
