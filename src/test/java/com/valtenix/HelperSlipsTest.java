/*
 * Covers small helpers outside the main flows: ListNumUtil's printed round trip, FileUtil's MD5
 * and stream reading, DeviceUtil's touch hit test and home check, SixEdgesView's drawn bounds, and
 * SmoothScrollRunnable's completion message. Each test builds only what it needs, mostly a bare
 * Activity used as a context. Results are checked through captured console output, return values,
 * recorded draw calls or handler messages.
 */
package com.valtenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valtenix.utils.DeviceUtil;
import com.valtenix.utils.FileUtil;
import com.valtenix.utils.ListNumUtil;
import com.valtenix.widget.SixEdgesView;
import com.valtenix.widget.SmoothScrollRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelperSlipsTest {

    @Test
    public void listNumUtilMainRoundTripsTheList() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a failing main still
        // leaves later tests printing to the real console.
        System.setOut(new PrintStream(printed));
        try {
            ListNumUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Carriage returns are dropped so the expected two lines match whatever line separator
        // println uses on the host.
        assertEquals("[1, 2]\n[1, 2]\n", printed.toString().replace("\r", ""));
    }

    @Test
    public void fileUtilGivesHexMd5AndWholeStream() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The expected value is the MD5 of the three bytes "abc" as 32 lowercase hex digits; a
        // file that does not exist must give null rather than throw.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getMD5(file));
        assertNull(FileUtil.getMD5(new File(file.getParentFile(), "missing-" + file.getName())));

        StringBuilder text = new StringBuilder();
        // 60000 two-byte characters make 120000 bytes, so the stream must be read to its end and
        // decoded across chunk borders for the round trip to match.
        for (int i = 0; i < 60000; i++) {
            text.append("é");
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        assertEquals(text.toString(), FileUtil.convertStreamToString(new ByteArrayInputStream(bytes), "UTF-8"));
    }

    @Test
    public void inRangeOfViewComparesScreenPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.leftMargin = 200;
        params.topMargin = 300;
        root.addView(view, params);
        activity.setContentView(root);
        // Measuring and laying out by hand at 1000x1000 puts the view at 200,300 inside the root,
        // so its screen location is a real offset and not zero.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 1000);
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // The view-relative x/y of a touch inside the view are small, its screen x/y are not.
        MotionEvent inside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, location[0] + 50, location[1] + 50, 0);
        // The two events give opposite answers depending on which coordinates are read. The
        // assertions pass only when inRangeOfView compares screen coordinates against the view's
        // box on screen.
        inside.setLocation(50, 50);
        assertTrue(DeviceUtil.inRangeOfView(view, inside));
        // The raw point lies 150 left and 250 above the view's corner, outside its 100x100 box.
        // Its view-relative x and y are moved to where a screen-coordinate reading would land
        // inside.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, location[0] - 150, location[1] - 250, 0);
        outside.setLocation(location[0] + 50, location[1] + 50);
        assertFalse(DeviceUtil.inRangeOfView(view, outside));
    }

    @Test
    public void isHomeWhenTheLauncherIsTheMostRecentTask() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "Launcher";
        // A fake launcher becomes the resolver for the home category, and its activity becomes the
        // only recent task, so isHome sees the launcher as most recent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName("com.example.launcher", "com.example.launcher.Launcher"));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(List.of(task));
        assertTrue(DeviceUtil.isHome(app));
    }

    /** Draws the view and returns the bounds of the outline and of the progress trace. */
    static List<RectF> drawnPaths(View view) {
        List<RectF> bounds = new ArrayList<>();
        // This Canvas subclass records each path's bounds instead of drawing it, so the list holds
        // one entry per drawPath call in draw order.
        view.draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                RectF rect = new RectF();
                path.computeBounds(rect, true);
                bounds.add(rect);
            }
        });
        return bounds;
    }

    @Test
    public void sixEdgesViewDrawsInItsOwnBoxAndFollowsProgressDown() {
        SixEdgesView view = new SixEdgesView(Robolectric.buildActivity(Activity.class).setup().get());
        // Layout at 170,240 gives a 100x100 box. The outline is expected at 1..99 in local
        // coordinates, showing drawing uses the view's own size and not its place in the parent.
        view.layout(170, 240, 270, 340);
        view.setProgressRadio(0.9f);
        assertEquals(new RectF(1, 1, 99, 99), drawnPaths(view).get(0));
        view.setProgressRadio(0.25f);
        List<RectF> bounds = drawnPaths(view);
        // The outline's bounds stay the same whatever the progress; only the second path changes.
        assertEquals(new RectF(1, 1, 99, 99), bounds.get(0));
        // 0.25 runs from the top vertex over the upper-left one, so nothing right of the centre.
        assertTrue(bounds.get(1).right <= 50);
    }

    @Test
    public void smoothScrollSendsDoneOnceWhenStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> done = new ArrayList<>();
        // The callback records msg.what for each message this handler gets, so the list shows both
        // how many completion messages arrived and their code.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> done.add(msg.what));
        SmoothScrollRunnable scroll = new SmoothScrollRunnable(new View(activity), handler, 0, 300, 0, 0);
        scroll.smoothScrollTo();
        // 20 ms into the scroll from 0 to 300, nothing has been sent yet.
        TestUtil.idleFor(20);
        assertTrue(done.isEmpty());
        scroll.stop();
        // After stop, a full second of looper time must yield exactly one message, with what 0.
        TestUtil.idleFor(1000);
        assertEquals(List.of(0), done);
    }
}
