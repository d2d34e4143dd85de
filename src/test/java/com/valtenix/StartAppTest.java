/*
 * Launches the app as a launcher would: it resolves the package's MAIN/LAUNCHER activity, builds
 * whichever class that names, and prints the home buttons and the started service. A second test
 * checks that home's logo and history buttons start the service and history screen. It also checks
 * that a clip already on the clipboard survives the floating view's first load.
 */
package com.valtenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.valtenix.activity.HistoryActivity;
import com.valtenix.activity.HomeActivity;
import com.valtenix.activity.PreviewApp;
import com.valtenix.model.ClipDataWrapper;
import com.valtenix.utils.DeviceUtil;
import com.valtenix.widget.FloatViewHolder;
import com.valtenix.service.ForegroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: launches the app as a phone's launcher does and prints what the home screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.resetSingletons();
    }

    @Test
    public void launcherStartsHomeScreenAndService() throws Exception {
        PreviewApp app = (PreviewApp) RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving the launcher entry, rather than naming HomeActivity, checks the manifest's
        // declared entry point; the class is then loaded from that resolved name.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        launch.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();
        // 1600 ms of looper time lets delayed start-up messages run before the screen is read.
        TestUtil.idleFor(1600);

        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.settings, R.id.history, R.id.help}) {
            shown.append('[').append(((Button) activity.findViewById(id)).getText()).append("] ");
        }
        System.out.println(app.getString(R.string.app_name) + " home screen: " + shown.toString().trim());
        Intent service = shadowOf(app).getNextStartedService();
        System.out.println("started service: " + service.getComponent().getShortClassName());
        // The first service recorded is expected to be ForegroundService.
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void logoAndHistoryButtonAndClipOnResume() throws Exception {
        PreviewApp app = (PreviewApp) RuntimeEnvironment.getApplication();
        // The clip is set before home is created, so it is already on the clipboard when the
        // floating view's first load runs.
        DeviceUtil.getClipboard(app).setPrimaryClip(ClipData.newPlainText("label", "copied earlier"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Queues are cleared after setup so the next entries come from the clicks below.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();

        home.findViewById(R.id.logo2).performClick();
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        home.findViewById(R.id.history).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        TestUtil.idleFor(300);
        FloatViewHolder holder = FloatViewHolder.sInstance;
        // The load started as the clip was added; it must not wipe the clip when it lands.
        TestUtil.awaitLoad(holder);
        // Exactly one item, the earlier clip, must be both listed and stored.
        assertEquals(1, holder.mContentViewHolder.getmAdapter().getCount());
        assertEquals("copied earlier", ClipDataWrapper.queryForAll().get(0).getText());
    }
}
