/*
 * Robolectric tests that drive the floating bubble through ForegroundService and check what ends
 * up on screen, in the notification, in preferences and in stored clips. Most tests create the
 * service through a ServiceController. They then wait on the static FloatViewHolder.sInstance,
 * which the service is expected to set, and act on it with "action" intents, touch and key events,
 * clicks or clipboard changes. Results are read from window views, view state and the intents that
 * Robolectric's shadow application records. The tests share static singletons such as
 * FloatViewHolder.sInstance, PrefManager and TabsMaster, so each test starts from the reset done
 * in setUp.
 */
package com.valtenix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.managers.PrefManager;
import com.valtenix.R;
import com.valtenix.TestUtil;
import com.valtenix.activity.SettingsActivity;
import com.valtenix.activity.SplashActivity;
import com.valtenix.activity.TabsMaster;
import com.valtenix.model.ClipDataWrapper;
import com.valtenix.receiver.BootReceiver;
import com.valtenix.service.ForegroundService;
import com.valtenix.utils.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FloatBubbleTest {

    /**
     * Robolectric application; its shadow queues the services and activities that are started, and
     * each getNextStartedService or getNextStartedActivity call removes the intent it returns.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before the application is fetched, so static state left by one test, such as the
        // holder instance or stored preferences, is not seen by the next.
        TestUtil.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds an explicit ForegroundService intent carrying the command in the "action" extra. The
     * tests pass it straight to onStartCommand, so the command runs at once and is not queued as a
     * started service.
     */
    static Intent action(Context context, String action) {
        return new Intent(context, ForegroundService.class).putExtra("action", action);
    }

    /**
     * create() runs only onCreate, and FloatViewHolder.sInstance is read after it because creating
     * the service is what is expected to set it. awaitLoad then holds off the assertions until the
     * holder has loaded.
     */
    FloatViewHolder startService(ServiceController<ForegroundService> controller) throws Exception {
        controller.create();
        FloatViewHolder holder = FloatViewHolder.sInstance;
        TestUtil.awaitLoad(holder);
        return holder;
    }

    /**
     * Scans every view attached through WindowManagerGlobal and returns the first arc menu
     * container; null means no arc menu is attached to any window.
     */
    static FloatArcmenuContainner arcContainer() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof FloatArcmenuContainner) {
                return (FloatArcmenuContainner) view;
            }
        }
        return null;
    }

    /** Applies the notification's layout and clicks a button, returning the action it sends. */
    String notificationButton(int id) {
        // Notification id 1 on the "bubbleId" channel is the one the service is expected to post.
        // Its RemoteViews are inflated without a parent so the button can be clicked. The click's
        // pending intent lands in the shadow's started-service queue, and reading it removes it.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("bubbleId", notification.getChannelId());
        View content = notification.contentView.apply(app, null);
        content.findViewById(id).performClick();
        return shadowOf(app).getNextStartedService().getStringExtra("action");
    }

    @Test
    public void serviceActionsDriveBubbleAndNotification() throws Exception {
        ServiceController<ForegroundService> controller = Robolectric.buildService(ForegroundService.class);
        FloatViewHolder holder = startService(controller);
        ForegroundService service = controller.get();
        // After create alone, the bubble and content windows and the arc menu are attached, and
        // the toggle button offers "stop".
        assertTrue(holder.mFlowViewBubbleDeco.isAdd());
        assertTrue(holder.mFlowViewContentDeco.isAdd());
        assertNotNull(arcContainer());
        assertEquals("stop", notificationButton(R.id.noti_begin_or_stop));
        assertEquals("close", notificationButton(R.id.noti_close));

        // idleFor(0) runs tasks posted to the main looper, so removals done asynchronously are
        // finished before the checks. The start ids only need to increase.
        service.onStartCommand(action(app, "stop"), 0, 2);
        TestUtil.idleFor(0);
        assertFalse(holder.mFlowViewContentDeco.isAdd());
        assertNull(arcContainer());
        assertEquals("start", notificationButton(R.id.noti_begin_or_stop));

        service.onStartCommand(action(app, "start"), 0, 3);
        // Reads sInstance afresh instead of the earlier holder reference, because "start" may set
        // a new instance.
        assertTrue(FloatViewHolder.sInstance.mFlowViewBubbleDeco.isAdd());
        assertEquals("stop", notificationButton(R.id.noti_begin_or_stop));

        // With AUTO_HIDE on, "restart" is expected to leave the bubble hidden: the captured
        // instance's content window is detached and the notification offers "start" again.
        PrefManager.getInstance().putBoolean(SettingsActivity.AUTO_HIDE, true);
        FloatViewHolder shown = FloatViewHolder.sInstance;
        service.onStartCommand(action(app, "restart"), 0, 4);
        assertFalse(shown.mFlowViewContentDeco.isAdd());
        assertEquals("start", notificationButton(R.id.noti_begin_or_stop));

        service.onStartCommand(action(app, "setting"), 0, 5);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

    }

    @Test
    public void closeRemovesBubbleListenerAndScreensAndStops() throws Exception {
        ServiceController<ForegroundService> controller = Robolectric.buildService(ForegroundService.class);
        FloatViewHolder holder = startService(controller);
        ForegroundService service = controller.get();
        // Opened before "close" so the test can check that destroying the service finishes it.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Stop and start first, then re-read the instance, so "close" acts on a freshly started
        // bubble.
        service.onStartCommand(action(app, "stop"), 0, 2);
        service.onStartCommand(action(app, "start"), 0, 3);
        holder = FloatViewHolder.sInstance;
        service.onStartCommand(action(app, "close"), 0, 4);
        TestUtil.idleFor(0);
        assertFalse(holder.mFlowViewContentDeco.isAdd());
        // Notification 1 is cancelled, and the service must call stopSelf itself instead of being
        // stopped from outside.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertTrue(settings.isFinishing());
        // A clipboard change after close must not be stored, which shows the clipboard listener
        // was removed.
        DeviceUtil.getClipboard(app).setPrimaryClip(android.content.ClipData.newPlainText("l", "after close"));
        assertTrue(ClipDataWrapper.queryForAll().isEmpty());
    }

    @Test
    public void bootStartsServiceUnlessAutoStartIsOff() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        new BootReceiver().onReceive(app, boot);
        // Reading this intent removes it from the queue, so the null below refers only to the
        // second broadcast, sent with AUTO_START off.
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        PrefManager.getInstance().putBoolean(SettingsActivity.AUTO_START, false);
        new BootReceiver().onReceive(app, boot);
        assertNull(shadowOf(app).getNextStartedService());
    }

    static void touch(View view, int action, float x, float y) {
        // The down time is 0 and the meta state is 0. The event goes straight to the view,
        // bypassing any window, and is recycled back to MotionEvent's pool afterwards.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapOpensAndClosesPanelAndBackClosesIt() throws Exception {
        FloatViewHolder holder = startService(Robolectric.buildService(ForegroundService.class));
        FloatRelativeLayout bubble = holder.mFlowViewBubbleDeco;
        // Down and up at the same point with no move count as a tap; idleFor(1000) lets delayed
        // tasks and animations finish.
        touch(bubble, MotionEvent.ACTION_DOWN, 20, 20);
        touch(bubble, MotionEvent.ACTION_UP, 20, 20);
        TestUtil.idleFor(1000);
        assertTrue(holder.isBubbleOpen);
        // The open panel must accept touches (FLAG_NOT_TOUCHABLE cleared), the bubble moves to x =
        // 10dp, and the content view sits inside the content container.
        assertEquals(0, holder.mFlowViewContentDeco.getWindowManagerParams().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(DeviceUtil.dip2px(app, 10), bubble.getWindowManagerParams().x);
        assertEquals(holder.mContentContainerHolder, holder.mContentViewHolder.getmRoot().getParent());

        // A second tap closes the panel: the container is hidden and the content window stops
        // taking touches again.
        bubble.performClick();
        TestUtil.idleFor(1000);
        assertFalse(holder.isBubbleOpen);
        assertEquals(View.GONE, holder.mContentContainerHolder.getVisibility());
        assertTrue((holder.mFlowViewContentDeco.getWindowManagerParams().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        // Reopens the panel so that the back key has an open panel to close.
        bubble.performClick();
        TestUtil.idleFor(1000);
        holder.mFlowViewContentDeco.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestUtil.idleFor(1000);
        assertFalse(holder.isBubbleOpen);
    }

    @Test
    public void dragMovesBubbleWithoutClickAndIsRightFollowsIt() throws Exception {
        // Seeds the saved position; the checks below show that starting the service leaves it as
        // stored.
        PrefManager.getInstance().putFloat("lastx", 200);
        PrefManager.getInstance().putFloat("lasty", 400);
        FloatViewHolder holder = startService(Robolectric.buildService(ForegroundService.class));
        assertEquals(200f, PrefManager.getInstance().getFloat("lastx"), 0);
        assertEquals(400f, PrefManager.getInstance().getFloat("lasty"), 0);
        FloatRelativeLayout bubble = holder.mFlowViewBubbleDeco;
        // The same LayoutParams object is read after the drag, so it reflects updates made to the
        // bubble's window.
        WindowManager.LayoutParams params = bubble.getWindowManagerParams();
        int x = params.x;
        int y = params.y;
        // A drag from (20,20) to (120,170) is a delta of (100,150), which is added to the window
        // position. The panel stays closed, so a drag is not a click, and the arc menu's window
        // follows the bubble's x.
        touch(bubble, MotionEvent.ACTION_DOWN, 20, 20);
        touch(bubble, MotionEvent.ACTION_MOVE, 120, 170);
        touch(bubble, MotionEvent.ACTION_UP, 120, 170);
        TestUtil.idleFor(1000);
        assertEquals(x + 100, params.x);
        assertEquals(y + 150, params.y);
        assertFalse(holder.isBubbleOpen);
        assertEquals(x + 100, arcContainer().getWindowManagerParams().x);

        // isRight is false at the left edge and true once the bubble's right side reaches the
        // device width.
        bubble.updateViewPostion(0, 0);
        assertFalse(bubble.isRight());
        bubble.updateViewPostion((int) DeviceUtil.getDeviceWidth(app) - bubble.getWidth(), 0);
        assertTrue(bubble.isRight());
    }

    @Test
    public void longPressOpensArcMenuWhoseItemsAct() throws Exception {
        FloatViewHolder holder = startService(Robolectric.buildService(ForegroundService.class));
        // Item 0 sends "close", item 1 sends "stop", and item 2 opens SettingsActivity; null marks
        // that activity case.
        String[] expected = {"close", "stop", null};
        for (int i = 0; i < 3; i++) {
            // Each round, a long press shows the arc menu and hides the small bubble view.
            // Clicking an item hides the menu, restores the small view and makes the bubble
            // draggable again.
            assertTrue(holder.mFlowViewBubbleDeco.performLongClick());
            FloatArcmenuContainner container = arcContainer();
            assertEquals(View.VISIBLE, container.getVisibility());
            assertEquals(View.INVISIBLE, holder.mFloatViewSmall.getVisibility());
            ViewGroup items = container.getArcMenu().getmArcLayout();
            assertEquals(3, items.getChildCount());
            items.getChildAt(i).performClick();
            if (expected[i] != null) {
                assertEquals(expected[i], shadowOf(app).getNextStartedService().getStringExtra("action"));
            } else {
                assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
            assertEquals(View.INVISIBLE, container.getVisibility());
            assertEquals(View.VISIBLE, holder.mFloatViewSmall.getVisibility());
            assertTrue(holder.mFlowViewBubbleDeco.isDragable);
        }
        FloatArcmenuContainner container = arcContainer();
        // Detaching and reattaching the container must not duplicate its three menu items.
        container.removeFromWindow();
        container.add2Window();
        assertEquals(3, container.getArcMenu().getmArcLayout().getChildCount());
    }

    @Test
    public void newClipFliesIntoBubbleAndCountCapsAt99Plus() throws Exception {
        // 99 stored clips show as "99". Adding one more makes 100, which shows as "99+" once the
        // fly-in finishes.
        for (int i = 0; i < 99; i++) {
            new ClipDataWrapper("clip" + i, i, "text/plain,").save();
        }
        FloatViewHolder holder = startService(Robolectric.buildService(ForegroundService.class));
        assertEquals("99", holder.mTabNumbers.getText().toString());
        ClipDataWrapper clip = new ClipDataWrapper();
        // The 36-character text is cut to its first 20 characters for the fly-in label, which
        // hides again within the second of idle time.
        clip.setmData(android.content.ClipData.newPlainText("l", "a text longer than twenty characters"));
        holder.addClipData(clip);
        assertEquals(View.VISIBLE, holder.mFlowClipText.getVisibility());
        assertEquals("a text longer than t", holder.mFlowClipText.getText().toString());
        TestUtil.idleFor(1000);
        assertEquals(View.GONE, holder.mFlowClipText.getVisibility());
        assertEquals("99+", holder.mTabNumbers.getText().toString());
    }

    @Test
    public void bubbleSizeAndTransparencyPickOneOfNineImages() throws Exception {
        FloatViewHolder holder = startService(Robolectric.buildService(ForegroundService.class));
        // Each row holds a size value, a transparency value and the expected drawable. Size 0, 50
        // and 100 pick the small, medium or full image, and transparency 0, 50 and 100 pick the
        // 30, 70 or unprefixed variant. translateBubbleFlag turns the raw values into the flags
        // that changeBubbleIcon takes.
        int[][] cases = {
                {0, 0, R.drawable.bubble_30_small_bg}, {0, 50, R.drawable.bubble_70_small_bg}, {0, 100, R.drawable.bubble_small_bg},
                {50, 0, R.drawable.bubble_30_medium_bg}, {50, 50, R.drawable.bubble_70_medium_bg}, {50, 100, R.drawable.bubble_medium_bg},
                {100, 0, R.drawable.bubble_30_bg}, {100, 50, R.drawable.bubble_70_bg}, {100, 100, R.drawable.bubble_bg}};
        for (int[] c : cases) {
            com.valtenix.utils.BubbleSizeUtil.BubbleFlag flag = com.valtenix.utils.BubbleSizeUtil.translateBubbleFlag(c[0], c[1]);
            holder.changeBubbleIcon(flag.sizeFlag, flag.traFlag);
            assertEquals(c[2], shadowOf(holder.mBubbleIcon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void splashFeedsClipsOrRemovesTheBubble() throws Exception {
        // A plain launch finishes the splash at once and is expected to set up the bubble, whose
        // adapter then picks up a clipboard change.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        FloatViewHolder holder = FloatViewHolder.sInstance;
        TestUtil.awaitLoad(holder);
        DeviceUtil.getClipboard(app).setPrimaryClip(android.content.ClipData.newPlainText("l", "from splash"));
        assertEquals(1, holder.mContentViewHolder.getmAdapter().getCount());

        // With REMOVE_BUBBLE the bubble is torn down and sInstance cleared. A later clipboard
        // change adds no clip, so only the earlier one stays stored.
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)
                .putExtra(SplashActivity.REMOVE_BUBBLE, true)).setup();
        assertFalse(holder.mFlowViewContentDeco.isAdd());
        assertNull(FloatViewHolder.sInstance);
        DeviceUtil.getClipboard(app).setPrimaryClip(android.content.ClipData.newPlainText("l", "after remove"));
        assertEquals(1, ClipDataWrapper.queryForAll().size());
    }

    @Test
    public void addUrlOpensTabOnlyForValidUrl() throws Exception {
        FloatViewHolder holder = startService(Robolectric.buildService(ForegroundService.class));
        // Text that is not a URL opens no tab; a valid URL opens one tab and loads it in the
        // focused tab's WebView.
        holder.addUrl("not a url");
        assertEquals(0, TabsMaster.getInstance().getTabsNum());
        holder.addUrl("https://example.com/");
        assertEquals(1, TabsMaster.getInstance().getTabsNum());
        assertEquals("https://example.com/", shadowOf(holder.mFocusTab.getmWebView()).getLastLoadedUrl());
        // The icon is captured first; onStarted puts an animation on it and onFinished clears it.
        ImageView icon = holder.mBubbleIcon;
        holder.onStarted("https://example.com/");
        assertNotNull(icon.getAnimation());
        holder.onFinished("https://example.com/");
        assertNull(icon.getAnimation());
    }
}
