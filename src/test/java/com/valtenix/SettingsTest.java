/*
 * Drives the settings screen as a user reaches it, from the home screen's settings button. It
 * checks that rows read and write PrefManager values and, where needed, restart ForegroundService
 * and change the floating bubble. setUp clears the started-activity and started-service queues so
 * each test sees only what its own actions start. Sliders are moved through a reflective call so
 * their listener sees a user change, and the bubble's image resource is read back to show which
 * background was chosen.
 */
package com.valtenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.managers.PrefManager;
import com.valtenix.activity.HomeActivity;
import com.valtenix.activity.SettingsActivity;
import com.valtenix.service.ForegroundService;
import com.valtenix.widget.FloatViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Application app;
    SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        TestUtil.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clearing first means the next started activity is the settings intent and not something
        // home started during setup.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.settings).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        // Services started while home and settings were set up are dropped here, so the switch
        // tests see only their own.
        shadowOf(app).clearStartedServices();
    }

    View row(int id) {
        return settings.findViewById(id);
    }

    CompoundButton switchOf(int row) {
        return (CompoundButton) row(row).findViewById(R.id.setting_check);
    }

    @Test
    public void showsVersionAndSwitchDefaults() {
        assertEquals("Version   1.0", ((TextView) row(R.id.setting_version).findViewById(R.id.setting_title)).getText().toString());
        assertTrue(switchOf(R.id.setting_auto_start).isChecked());
        assertFalse(switchOf(R.id.setting_auto_hide).isChecked());
        assertFalse(switchOf(R.id.setting_hide_icon).isChecked());
    }

    @Test
    public void switchesStoreTheirValueAndRestartTheService() throws Exception {
        // Turning auto start off stores false and starts no service.
        switchOf(R.id.setting_auto_start).setChecked(false);
        assertFalse(PrefManager.getInstance().getBoolean(SettingsActivity.AUTO_START, true));
        assertNull(shadowOf(app).getNextStartedService());

        // Turning hide icon on stores true and starts the service with an "action" extra of
        // "restart".
        switchOf(R.id.setting_hide_icon).setChecked(true);
        assertTrue(PrefManager.getInstance().getBoolean(SettingsActivity.HIDE_ICON, false));
        assertEquals("restart", shadowOf(app).getNextStartedService().getStringExtra("action"));

        // The service is created first so sInstance holds a shown floating view. The intents the
        // switches start are passed to onStartCommand by hand, since Robolectric only records
        // started services.
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create();
        FloatViewHolder shown = FloatViewHolder.sInstance;
        switchOf(R.id.setting_auto_hide).setChecked(true);
        assertTrue(PrefManager.getInstance().getBoolean(SettingsActivity.AUTO_HIDE, false));
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        TestUtil.idleFor(0);
        // With auto hide on, the bubble decoration is either absent or no longer added.
        assertFalse(shown.mFlowViewBubbleDeco != null && shown.mFlowViewBubbleDeco.isAdd());
        switchOf(R.id.setting_auto_hide).setChecked(false);
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // After switching back and delivering that intent, the bubble is read fresh from sInstance
        // and must be added again.
        assertTrue(FloatViewHolder.sInstance.mFlowViewBubbleDeco.isAdd());
    }

    /** Moves the thumb as a user drag does (fromUser true), then lets go. */
    static void release(SeekBar bar, int progress) throws Exception {
        // setProgressInternal is a hidden ProgressBar method; calling it with fromUser true
        // reaches the listener as a drag would. The following onStopTrackingTouch is the point
        // where the snapped value is stored.
        Method drag = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        drag.setAccessible(true);
        drag.invoke(bar, progress, true, false);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    int bubbleImage() {
        ImageView icon = (ImageView) FloatViewHolder.sInstance.mFlowViewBubbleDeco.findViewById(R.id.loading_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void slidersSnapStoreAndRedrawTheBubble() throws Exception {
        Robolectric.buildService(ForegroundService.class).create();
        SeekBar size = (SeekBar) row(R.id.setting_resize_bubble).findViewById(R.id.setting_seekbar);
        SeekBar tra = (SeekBar) row(R.id.setting_tra).findViewById(R.id.setting_seekbar);
        // Both sliders start at the midpoint, 50.
        assertEquals(50, size.getProgress());
        assertEquals(50, tra.getProgress());

        // Released values snap to the nearest of 0, 50 and 100, with a tie going up: size 30
        // stores 50, size 80 stores 100, transparency 20 stores 0, transparency 75 stores 100.
        release(size, 30);
        assertEquals(50, PrefManager.getInstance().getSPF().getInt("bubblesize_progress", -1));
        release(size, 80);
        assertEquals(100, PrefManager.getInstance().getSPF().getInt("bubblesize_progress", -1));
        // The bubble image depends on both sliders. Size 100 with transparency 50 gives
        // bubble_70_bg, then transparency 0 gives bubble_30_bg, transparency 100 gives bubble_bg,
        // and size back at 50 gives bubble_medium_bg.
        assertEquals(R.drawable.bubble_70_bg, bubbleImage());

        release(tra, 20);
        assertEquals(0, PrefManager.getInstance().getSPF().getInt("tra_progress", -1));
        assertEquals(R.drawable.bubble_30_bg, bubbleImage());
        release(tra, 75);
        assertEquals(100, PrefManager.getInstance().getSPF().getInt("tra_progress", -1));
        assertEquals(R.drawable.bubble_bg, bubbleImage());
        release(size, 50);
        assertEquals(R.drawable.bubble_medium_bg, bubbleImage());
    }

    @Test
    public void contactUsDraftsMailAndRateOpensStoreOrToasts() {
        row(R.id.setting_contact_us).performClick();
        // Contact us starts a chooser whose wrapped intent is an ACTION_SENDTO mailto draft with
        // the version 1.0 in its subject.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("1.0"));

        // While no store activity resolves, rating shows the no_google_play toast and starts
        // nothing.
        row(R.id.setting_rank_app).performClick();
        assertEquals(app.getString(R.string.no_google_play), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Once a resolver exists for the market details URI restricted to the store package, the
        // same click starts an activity with exactly that URI.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()))
                .setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        row(R.id.setting_rank_app).performClick();
        assertEquals(market.getData(), shadowOf(settings).getNextStartedActivity().getData());
    }
}
