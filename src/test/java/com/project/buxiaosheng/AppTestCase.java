package com.project.buxiaosheng;

import android.content.Context;
import android.support.v4.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.Server;
import server.SignIn;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Base of the app's tests: the stand-in server runs once per JVM on a free loopback port with its
 * store re-seeded before each test, the client points at it, the seeded user is signed in, and
 * RxJava runs on the calling thread, so a click that calls the server has its answer shown when the
 * click returns. server.store shows what the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Context context;
    protected Server server;

    @Before
    public void startApp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        context = RuntimeEnvironment.getApplication();
        server = SignIn.start(context);
        forgetFileProviderPaths();
    }

    /** FileProvider keeps the first test's files dir for good; each test has its own. */
    private static void forgetFileProviderPaths() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void resetRx() {
        // runs what the test left queued, e.g. ButterKnife's re-enabling of clicks (a static flag)
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }
}
