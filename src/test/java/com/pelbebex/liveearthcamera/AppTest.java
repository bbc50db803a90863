package com.pelbebex.liveearthcamera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Base of the app's tests. A device starts each run in a new process; Robolectric keeps the
 * process-wide ProcessLifecycleOwner between tests, so it is put back to a fresh process's state
 * after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Lets the main looper run for the given time, in small steps, while other threads answer. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    @After
    public void freshProcess() throws Exception {
        Object owner = ProcessLifecycleOwner.get();
        set(owner, "mStartedCounter", 0);
        set(owner, "mResumedCounter", 0);
        set(owner, "mPauseSent", true);
        set(owner, "mStopSent", true);
        LifecycleRegistry registry = new LifecycleRegistry(ProcessLifecycleOwner.get());
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        set(owner, "mRegistry", registry);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
