/*
 * Helpers shared by the tests. resetSingletons writes static fields by reflection; tests call it
 * in setUp before building any screen or service. waitFor polls a condition while pumping the main
 * looper, and awaitLoad uses it to wait for the floating view's data. idleFor advances the main
 * looper's clock.
 */
package com.valtenix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valtenix.adapter.ClipListAdapter;
import com.valtenix.db.JDBCTemplate;
import com.valtenix.model.AbstractModel;
import com.valtenix.widget.FloatViewHolder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Clears the app's process-wide singletons, which outlive one test's application, and waits for
 * SimpleAsynTask work.
 */
public final class TestUtil {

    private TestUtil() {
    }

    public static void resetSingletons() throws Exception {
        // Order matters: the template instance is cleared first, so getInstance on the next line
        // builds a fresh one for AbstractModel. Reversing the two lines would leave models on the
        // old template.
        setStatic(JDBCTemplate.class, "instance", null);
        setStatic(AbstractModel.class, "template", JDBCTemplate.getInstance());
        // These classes are loaded by name because this package does not reference them directly.
        setStatic(Class.forName("com.valtenix.activity.TabsMaster"), "sInstance", null);
        setStatic(Class.forName("com.valtenix.widget.EditDialog"), "instance", null);
        FloatViewHolder.sInstance = null;
        setStatic(Class.forName("com.valtenix.activity.SplashActivity"), "listener", null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of 10 ms, about two seconds. The sleep gives background threads
        // time to finish, and idle runs whatever they posted to the main thread.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked again after the loop, so a condition met in the last round
        // still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met");
        }
    }

    /** Waits until the floating view's list is the one its SimpleAsynTask load handed over. */
    public static void awaitLoad(FloatViewHolder holder) throws Exception {
        Field data = ClipListAdapter.class.getDeclaredField("mData");
        data.setAccessible(true);
        ClipListAdapter adapter = holder.mContentViewHolder.getmAdapter();
        waitFor(() -> {
            try {
                // This is an identity check: the adapter's private mData must be the very list in
                // holder.mAllData. An earlier list with equal items does not count.
                return holder.mAllData != null && data.get(adapter) == holder.mAllData;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    public static void idleFor(long millis) {
        // Advances the looper clock by the span, running every message that becomes due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
