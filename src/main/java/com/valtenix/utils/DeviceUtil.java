/*
 * Wraps Android system services and view calls in static helpers for display metrics, network
 * state, orientation, unit conversion, window overlays and launcher detection. Each method works
 * from the context, activity or view it is given. The only shared state is the status bar height,
 * which is cached after its first lookup, with -1 marking it unread. Where a method checks for a
 * null context, it returns 0 or false.
 */
package com.valtenix.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtil {


    /**
     * -1 means not yet looked up. The first getStatusBarHeight call stores the size, or 0 if the
     * lookup throws, and later calls return that cached value.
     */
    private static int statusBarHeight = -1;

    /**
     * Computes the diagonal in inches from each axis's pixels over its dpi. A 1080x1920 screen at
     * 480 dpi gives sqrt(2.25² + 4²) ≈ 4.59, which is under the 5-inch cutoff, so the result is
     * false.
     */
    public static boolean isPad(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels;
        float screenHeight = displayMetrics.heightPixels;
        double screenInches = Math.sqrt(Math.pow(screenWidth
                / displayMetrics.xdpi, 2)
                + Math.pow(screenHeight / displayMetrics.ydpi, 2));
        return screenInches >= 5;
    }

    public static void bePortrait(Activity activity) {
        // Requests the orientation only when it differs from the current request.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void beLandscape(Activity activity) {
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Forces portrait only when the diagonal is under 5 inches; larger screens keep their
     * orientation.
     */
    public static void focusePortraitForPhoneButPad(Activity activity) {
        if (!isPad(activity)) {
            bePortrait(activity);
        }
    }

    public static boolean isConnectInternet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means false; otherwise the result is that network's isAvailable flag.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (null != ni) {
            return ni.isAvailable();
        } else {
            return false;
        }
    }

    public static boolean isConnectWithWifi(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // True only when the active network is available and is of the Wi-Fi type.
        return ni != null && ni.isAvailable()
                && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 28 px at density 2.75 is about 10.18, plus 0.5 truncates
        // to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Compares the event's screen position with the view's; edges count as inside.
        return !(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()));
    }

    /**
     * Returns the default display's height in pixels as a float, or 0 for a null context.
     */
    @SuppressWarnings("deprecation")
    public static float getDeviceHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Returns the default display's width in pixels as a float, or 0 for a null context.
     */
    @SuppressWarnings("deprecation")
    public static float getDeviceWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }


    public static void setAlpha(View view, float alpha) {
        // Before Honeycomb, views have no setAlpha, so a zero-length animation with fillAfter
        // holds the alpha instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        } else {
            view.setAlpha(alpha);
        }
    }

    public static void setAutoLink(TextView textView, String text) {
        // The text view is left unchanged unless StringUtil.isValidURL accepts the text; otherwise
        // the whole string is underlined and coloured blue.
        if (!StringUtil.isValidURL(text)) {
            return;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        textView.setText(style);
        textView.setTextColor(Color.BLUE);
    }

    public static void addHeaderViewToActivity(Activity activity,
                                               View v) {

        // A view that already has a parent is left alone, so a second call does not add it again.
        if (v.getParent() != null) {
            return;
        }

        // frame.top, the top of the window's visible display frame, becomes the overlay's y
        // position.
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Width comes from the view's own layout params, or MATCH_PARENT if it has none; height is
        // the action bar's current height.
        int w = layoutParams == null ? ViewGroup.LayoutParams.MATCH_PARENT : layoutParams.width;
        int h = activity.getActionBar().getHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        v.setLayoutParams(lp);

        // The sub-window takes no focus and lets touches outside it pass to the windows behind, so
        // the activity stays usable.
        WindowManager.LayoutParams wmLp = new WindowManager.LayoutParams(
                w, h,
                WindowManager.LayoutParams.FIRST_SUB_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        wmLp.x = 0;
        wmLp.y = frame.top;
        wmLp.gravity = Gravity.TOP;
        v.setTag(wmLp);

        activity.getWindowManager().addView(v, wmLp);

    }

    public static void removeHeaderViewFromActivity(Activity activity,
                                                    View v) {
        if (v == null) {
            return;
        }
        // A view without a window token is not attached, so nothing is removed.
        if (v.getWindowToken() == null) {
            return;
        }
        activity.getWindowManager().removeViewImmediate(v);
    }


    /**
     * Collects the package name of every activity that answers the home intent, which means each
     * installed launcher.
     */
    private static List<String> getHomesApp(Context context) {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {

            names.add(ri.activityInfo.packageName);
            Dog.v(ri.activityInfo.packageName);
        }

        return names;
    }

    /**
     * Compares the most recent task's package against the launcher packages from getHomesApp.
     */
    public static boolean isHome(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> rti = mActivityManager.
                getRecentTasks(5, ActivityManager.RECENT_WITH_EXCLUDED);
        List<String> allHomes = getHomesApp(context);
        PackageManager packageManager = context.getPackageManager();
        // The check uses only the most recent task's package, taken from its base intent's
        // component; the loop below just logs and does not affect the result.
        String defaultHome = rti.get(0).baseIntent.getComponent().getPackageName();
        for (ActivityManager.RecentTaskInfo recentTaskInfo : rti) {

            ResolveInfo resolveInfo = packageManager.resolveActivity(recentTaskInfo.baseIntent, 0);
            if (resolveInfo != null) {
                Dog.v("\nname=" + resolveInfo.activityInfo.packageName
                        + "\n");
            }
        }

        return allHomes.contains(defaultHome);

    }

    public static ClipboardManager getClipboard(Context context) {
        // Gets the service from the application context, so the manager is not tied to the caller
        // component's context.
        return (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns only the default display's densityDpi.
     */
    public static int getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    /**
     * Returns "" if the package lookup throws; otherwise returns the versionName.
     */
    public static String getVersion(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the status_bar_height id from com.android.internal.R$dimen by reflection and
        // resolves it to pixels. Any failure leaves 0, and that 0 is cached too.
        if (statusBarHeight == -1) {
            int statusBarHeight = 0;
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                java.lang.reflect.Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            DeviceUtil.statusBarHeight = statusBarHeight;
        }

        return statusBarHeight;
    }

}
