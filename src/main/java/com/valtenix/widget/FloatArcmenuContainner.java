/*
 * Hosts an ArcMenu in a floating overlay window added directly through WindowManager. init
 * prepares window params that are neither focusable nor touchable, so the hidden container lets
 * touches pass through. showArcMenu makes it touchable, picks the arc, positions it and widens it
 * to the expanded width. hideArcMenu restores the pass-through flags and shrinks it to the closed
 * width. add2Window must run before the show, hide and position methods, because it looks up
 * arcMenu after attaching and, on the first attach, adds the close, hide and settings items.
 */
package com.valtenix.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtenix.R;
import com.valtenix.activity.SettingsActivity;
import com.valtenix.service.ForegroundService;
import com.valtenix.utils.Dog;
import com.valtenix.widget.arcmenu.ArcMenu;

public class FloatArcmenuContainner extends RelativeLayout {

	private Context context;
	/**
	 * The super constructor has already run when field initializers execute, so getContext() is
	 * usable here.
	 */
	private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	private WindowManager.LayoutParams windowManagerParams;
	private ArcMenu arcMenu;

	public ArcMenu getArcMenu() {
		return arcMenu;
	}

	public void setArcMenu(ArcMenu arcMenu) {
		this.arcMenu = arcMenu;
	}

	public FloatArcmenuContainner(Context context) {
		super(context);
		init(context);
	}

	public FloatArcmenuContainner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FloatArcmenuContainner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WindowManager.LayoutParams getWindowManagerParams() {
		return windowManagerParams;
	}

	public void setWindowManagerParams(WindowManager.LayoutParams windowManagerParams) {
		this.windowManagerParams = windowManagerParams;
	}

	void init(Context context) {
		this.context = context;
		windowManagerParams = new WindowManager.LayoutParams();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		windowManagerParams.format = PixelFormat.TRANSLUCENT;
		// No key focus, touches pass through to the windows behind, and touches outside are not
		// held.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowManagerParams.x = 0;
		windowManagerParams.y = 0;
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public void showArcMenu(int x, int y, boolean expand) {
		Dog.v("======showArcMenu x y=========" + x + "==" + y);
		// With only NOT_TOUCH_MODAL left, the menu takes its own touches while touches outside it
		// still reach other windows.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		if (expand) {
			// Both ranges span 120 degrees; the expand flag picks which of the two the arc uses.
			arcMenu.mArcLayout.setArc(120, 240);
		} else {
			arcMenu.mArcLayout.setArc(300, 420);
		}

		arcMenu.openExpand(expand);
		windowManagerParams.x = x;
		// This lifts the window by half the height gap. For example, with an arc layout 300 high,
		// a control 100 high and y = 500, the window top is 500 - 100 = 400, so a control centred
		// in the arc layout starts at y.
		windowManagerParams.y = y - (arcMenu.getmArcLayout().getHeight() - arcMenu.getControlLayout().getHeight()) / 2;
		Dog.v("===============arcMenu.getmArcLayout().getExpandedWidth()=======" + arcMenu.getmArcLayout().getExpandedWidth());
		// Only the width follows the expanded arc; the height keeps its current value.
		windowManagerParams.width = arcMenu.getmArcLayout().getExpandedWidth();
		windowManager.updateViewLayout(this, windowManagerParams);
		setVisibility(View.VISIBLE);
		Dog.v("======showArcMenu getWidth getHeight=========" + getWidth() + "==" + getHeight());
	}

	/**
	 * Restores wrap-content size only; the flags and position stay as they were.
	 */
	public void resetArcMenu() {
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.updateViewLayout(this, windowManagerParams);
	}

	public void updateArcMenuPosition(int x, int y) {
		windowManagerParams.x = x;
		windowManagerParams.y = y - (arcMenu.getmArcLayout().getHeight() - arcMenu.getControlLayout().getHeight()) / 2;
		windowManager.updateViewLayout(this, windowManagerParams);
	}

	public void hideArcMenu() {
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManagerParams.width = arcMenu.getmArcLayout().getClosedWidth();
		windowManager.updateViewLayout(this, windowManagerParams);
		setVisibility(INVISIBLE);
	}

	/**
	 * Attaches only once; the menu items are built here, after the view first joins the window,
	 * so adding it again after a removal does not add them twice.
	 */
	public void add2Window() {
		// Being attached is judged by having a parent, which the view gains once WindowManager
		// adds it.
		if (!isAdd()) {
			WindowManager.LayoutParams wlp = getWindowManagerParams();
			windowManager.addView(this, wlp);
			boolean firstAdd = arcMenu == null;
			arcMenu = (ArcMenu) findViewById(R.id.float_views_arcmenu);
			// The container stays invisible until showArcMenu is called.
			setVisibility(View.INVISIBLE);
			if (firstAdd) {
				initArcMenu();
			}
		}
	}

	public void removeFromWindow() {
		if (isAdd()) {
			// arcMenu is kept, so a later add2Window reuses the existing items.
			windowManager.removeView(this);
		}
	}

	public void updateLayout(WindowManager.LayoutParams wlp) {
		windowManager.updateViewLayout(this, wlp);
	}

	public boolean isAdd() {
		return getParent() != null;
	}

	/**
	 * Adds three items in order: close, hide and settings. Close and hide send ForegroundService
	 * an "action" extra of "close" or "stop".
	 */
	private void initArcMenu() {
		{//close
			ImageView item = new ImageView(context);
			item.setImageResource(R.drawable.selector_close_bubble);
			arcMenu.addItem(item, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent serviceIntent = new Intent(context, ForegroundService.class);
					serviceIntent.putExtra("action", "close");
					context.startService(serviceIntent);
				}
			});
		}
		{//hide
			ImageView item = new ImageView(context);
			item.setImageResource(R.drawable.selector_hide_bubble);
			arcMenu.addItem(item, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent serviceIntent = new Intent(context, ForegroundService.class);
					serviceIntent.putExtra("action", "stop");
					context.startService(serviceIntent);
				}
			});
		}
		{//setting
			ImageView item = new ImageView(context);
			item.setImageResource(R.drawable.selector_setting_bubble);
			arcMenu.addItem(item, new OnClickListener() {
				@Override
				public void onClick(View v) {
					showSetting();
				}
			});
		}
	}

	void showSetting() {
		Intent intent = new Intent(this.getContext(), SettingsActivity.class);
		// NEW_TASK is required to start an activity from a context that is not an activity, such
		// as a service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.getContext().startActivity(intent);
	}
}
