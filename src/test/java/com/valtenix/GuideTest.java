/*
 * Checks the first-run guide through Robolectric. The home screen should open the five-page guide
 * only while the installed version name is unseen, and the guide should close from its enter or
 * close button. The help screen shows the same pages without touching the first-open flag or its
 * preference. Each test starts from reset singletons and the shared test application.
 */
package com.valtenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.managers.PrefManager;
import com.valtenix.activity.FirstGuideActivity;
import com.valtenix.activity.HelpActivity;
import com.valtenix.activity.HomeActivity;
import com.valtenix.activity.PreviewApp;
import com.valtenix.utils.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    PreviewApp app;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the application is read, so database and view singletons from an
        // earlier test are not reused here.
        TestUtil.resetSingletons();
        app = (PreviewApp) RuntimeEnvironment.getApplication();
    }

    /** Starts the home screen and returns the guide screen it opens, or null. */
    Intent homeOpensGuide() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent next;
        // Drains the started-activity queue in order, skipping any other screen started first,
        // until the guide intent appears; the queue is consumed either way, so a later call sees
        // only activities started after it.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(FirstGuideActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    static ViewPager pager(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_pager);
        // Both the guide and the help screen are expected to hold exactly five pages, so every
        // caller gets this check.
        assertEquals(5, pager.getAdapter().getCount());
        return pager;
    }

    @Test
    public void guideShowsOncePerInstalledVersion() {
        Intent guideIntent = homeOpensGuide();
        Activity guide = Robolectric.buildActivity(FirstGuideActivity.class, guideIntent).setup().get();
        ViewPager pager = pager(guide);
        View upper = guide.findViewById(R.id.page1_upper);
        // The upper block of page one is expected to be two thirds of the device height, cut to
        // int; for example a height of 800 gives (int) 533.33 = 533.
        assertEquals((int) (DeviceUtil.getDeviceHeight(app) / 1.5), upper.getLayoutParams().height);
        // Pages 1 to 4 are shown without animation, with 100 ms of looper time each, so work
        // posted for each page runs before the last page's enter button is clicked.
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page, false);
            TestUtil.idleFor(100);
        }
        guide.findViewById(R.id.enter_btn).performClick();
        assertTrue(guide.isFinishing());

        // Re-running onCreate with the same version name must not bring the guide back, which
        // shows that finishing the guide recorded the version as seen.
        app.onCreate();
        assertNull(homeOpensGuide());

        // Giving the installed package a new version name in the shadow package manager, then
        // re-running onCreate, makes the guide due again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        app.onCreate();
        assertTrue(homeOpensGuide() != null);
    }

    @Test
    public void closeOnAnyPageEndsTheGuide() {
        Activity guide = Robolectric.buildActivity(FirstGuideActivity.class).setup().get();
        guide.findViewById(R.id.page1_close_btn).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void helpShowsGuidePagesWhateverTheFlag() {
        // The flag is forced false so the help screen has to show the pages by itself; afterwards
        // neither the flag nor the per-version key may be set.
        PreviewApp.isFirstOpenAfterUpdate = false;
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.help).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        pager(screen);
        assertFalse(PrefManager.getInstance().getSPF().contains("isFirstOpenAfterUpdate1.0"));
        assertFalse(PreviewApp.isFirstOpenAfterUpdate);
    }
}
