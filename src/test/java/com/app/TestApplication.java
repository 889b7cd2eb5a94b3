package com.app;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.utils.Consts;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's part that Robolectric lacks: on a device ARouter finds its generated route classes by scanning the
 * APK's dex files. Here they are on the class path, so their names are put in the route cache that ARouter reads
 * when the app's version has not changed, and the app then starts as it would on a device.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // commit() writes synchronously, so the cache is in place before super.onCreate() starts
        // ARouter. The stored version must equal the installed one, otherwise the cache is not
        // used.
        getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE).edit()
                .putString(Consts.LAST_VERSION_NAME, info.versionName)
                .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, routeClasses())
                .commit();
        super.onCreate();
        // ARouter starts once per test JVM and keeps the first test's application: point it at this one.
        try {
            // This reflects on a private static field by name. If that field cannot be found, the
            // error is rethrown and the start fails.
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Set<String> routeClasses() {
        Set<String> names = new HashSet<>();
        String dir = Consts.ROUTE_ROOT_PAKCAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = TestApplication.class.getClassLoader().getResources(dir);
            while (urls.hasMoreElements()) {
                // Only directory URLs work here: a jar URL is not hierarchical and throws, and
                // that error is reported below.
                File[] files = new File(urls.nextElement().toURI()).listFiles();
                // listFiles() returns null for a path that is not a directory.
                for (File file : files == null ? new File[0] : files) {
                    String name = file.getName();
                    if (name.endsWith(".class")) {
                        // Every .class file in the package is listed, nested classes included.
                        names.add(Consts.ROUTE_ROOT_PAKCAGE + "." + name.substring(0, name.length() - ".class".length()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("route classes not found", e);
        }
        return names;
    }
}
