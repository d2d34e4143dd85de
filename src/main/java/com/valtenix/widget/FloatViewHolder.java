/*
 * Runs a floating overlay: a draggable bubble, a full-screen content panel that holds the clip
 * list and a web preview, and an arc menu, each in its own window. One shared instance is built by
 * getInstance; its constructor inflates the three windows, attaches them, wires the clip adapter
 * and loads saved clips in the background. A tap on the bubble toggles the panel: opening moves
 * the bubble to the corner and slides the panel in, closing reverses both. The listeners for the
 * animations swap the real bubble and its animated copy back when each animation ends. The bubble
 * position is kept in mLastBubbleX/Y and saved to preferences as "lastx"/"lasty".
 */
package com.valtenix.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.managers.PrefManager;
import com.valtenix.R;
import com.valtenix.activity.HomeActivity;
import com.valtenix.activity.TabsMaster;
import com.valtenix.adapter.ClipListAdapter;
import com.valtenix.http.NetWorkEvent;
import com.valtenix.http.SimpleAsynTask;
import com.valtenix.model.ClipDataWrapper;
import com.valtenix.model.Tab;
import com.valtenix.utils.BubbleSizeUtil;
import com.valtenix.utils.DeviceUtil;
import com.valtenix.utils.Dog;
import com.valtenix.utils.StringUtil;
import com.valtenix.widget.arcmenu.ArcMenu;

import java.util.List;

/**
 * Serves as the chrome client for tabs opened by addUrl, as the page-event listener for the proxy
 * web view, and as the click, long-click, key and animation listener for its own views, so each
 * callback must check which source or animation fired it.
 */
public class FloatViewHolder extends WebChromeClient implements View.OnClickListener,
        Animation.AnimationListener, View.OnKeyListener, ProxyWebView.WebViewListner, View.OnLongClickListener {
    /**
     * Single shared instance; getInstance creates it and removeFromWindow clears it, so a later
     * getInstance builds new windows.
     */
    public static FloatViewHolder sInstance;
    Context mContext;
    private FloatArcmenuContainner mArcMenuContainer;
    public FloatRelativeLayout mFlowViewBubbleDeco;
    FloatFrameLayout mFlowViewContentDeco;
    /**
     * Copy of the bubble inside the content window, used only for the open and close move
     * animations while the real bubble in the bubble window is hidden.
     */
    private View mFloatViewSmallForAnim;
    public RelativeLayout mFloatViewSmall;
    RelativeLayout mContentContainerHolder;

    ImageView mBubbleIcon;
    ImageView mBubbleLoadingIcon;
    TextView mTabNumbers;

    TextView mFlowClipText;

    /**
     * animWebIn and animWebOut slide the panel; animBubbleOpen and animBubbleClose are rebuilt on
     * each open or close, so onAnimationEnd tells them apart by reference.
     */
    Animation animWebIn, animWebOut, animBubbleOpen, animBubbleClose, fadeIn;
    AnimationSet animFlowText;
    TabsMaster mMaster;
    public ContentViewHolder mContentViewHolder;
    /**
     * Clips loaded from the database by loadRecentDataFromDB, written on the background side and
     * handed to the adapter when the task is done.
     */
    public List<ClipDataWrapper> mAllData;
    boolean serving = false;
    String mLastUrl;
    private SimpleAsynTask task = new SimpleAsynTask();
    Tab mFocusTab;
    /**
     * True once the panel is open; closeBubbleIfNeed clears it before its animation starts, so a
     * second close during the animation returns early.
     */
    public boolean isBubbleOpen;
    /**
     * Records which way the last toggleBubble call went, set before the open or close runs.
     */
    public boolean isBubbleExpanded;
    public boolean isBubbleVisible = true;

    /**
     * The order matters: the views are inflated first, then addToWindow attaches them and reads
     * the saved position, then initClipView creates the ContentViewHolder that updateNumberText
     * and the database callback both use.
     */
    private FloatViewHolder(Context context) {
        this.mContext = context;
        if (mFlowViewBubbleDeco == null) {
            mFlowViewBubbleDeco = (FloatRelativeLayout) LayoutInflater
                    .from(mContext)
                    .inflate(R.layout.float_bubble_container_new, null);
            mFlowViewContentDeco = (FloatFrameLayout) LayoutInflater
                    .from(mContext)
                    .inflate(R.layout.float_content_container, null);
            // The loading_icon id exists in both layouts: this one is in the content window, while
            // mBubbleIcon below is the one in the bubble window, and setBubbleIcon updates both.
            mBubbleLoadingIcon = (ImageView) mFlowViewContentDeco
                    .findViewById(R.id.loading_icon);
            mArcMenuContainer = (FloatArcmenuContainner) LayoutInflater
                    .from(mContext)
                    .inflate(R.layout.float_action_area_layout, null);

            mFlowViewBubbleDeco.isDragable = true;
            mFlowViewBubbleDeco.setOnClickListener(this);
            mFlowViewBubbleDeco.setOnLongClickListener(this);
            mFlowViewContentDeco.setOnKeyListener(this);

            // float_views_small also appears in both layouts; the copy in the content window
            // starts hidden and is shown only while the bubble moves.
            mFloatViewSmallForAnim = mFlowViewContentDeco
                    .findViewById(R.id.float_views_small);
            mFloatViewSmallForAnim.setVisibility(View.GONE);

            mFloatViewSmall = (RelativeLayout) mFlowViewBubbleDeco
                    .findViewById(R.id.float_views_small);

            mContentContainerHolder = (RelativeLayout) mFlowViewContentDeco
                    .findViewById(R.id.preview_webview_holder);
            mContentContainerHolder.setVisibility(View.GONE);

            mBubbleIcon = (ImageView) mFlowViewBubbleDeco
                    .findViewById(R.id.loading_icon);

            mTabNumbers = (TextView) mFlowViewBubbleDeco
                    .findViewById(R.id.float_view_number);
            mTabNumbers.setText("0");

            mFlowClipText = (TextView) mFlowViewContentDeco
                    .findViewById(R.id.flow_clip_text);
            mFlowClipText.setVisibility(View.GONE);

            mGoHome = (ImageView) mFlowViewContentDeco.findViewById(R.id.go_home);
            // Starts the home screen as a new task, since the context may not be an activity, then
            // closes the panel if it is open.
            mGoHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                    closeBubbleIfNeed();
                }
            });
            mGoHome.setVisibility(View.GONE);
        }

        addToWindow();
        initClipView();
        animWebIn = AnimationUtils.loadAnimation(mContext, R.anim.in_from_down);
        animWebOut = AnimationUtils.loadAnimation(mContext, R.anim.out_to_down);
        animWebIn.setDuration(animWebOut.getDuration());
        animWebIn.setInterpolator(animWebOut.getInterpolator());
        animWebIn.setAnimationListener(this);
        animWebOut.setAnimationListener(this);
        mMaster = TabsMaster.getInstance();

        // After a drag ends, the arc menu is moved by the same offsets and the new bubble position
        // is captured, but it is not saved to preferences until recordLastLocation runs.
        mFlowViewBubbleDeco
                .setOnUpdatePostionListener(new FloatRelativeLayout.OnUpdatePostionListener() {
                    @Override
                    public void onUpdatePosition(boolean updated, int xoffset,
                            int yoffset) {
                        if (updated) {
                            Dog.v("============updateArcMenuPosition==x====y======="
                                    + xoffset + "====" + yoffset);
                            mArcMenuContainer
                                    .updateArcMenuPosition(xoffset, yoffset);
                            setLastLocation();
                        }
                    }
                });
        loadRecentDataFromDB();
    }

    ImageView mGoHome;

    public FloatRelativeLayout getmFlowViewDeco() {
        return mFlowViewBubbleDeco;
    }

    /**
     * Builds the instance on the first call only; the context from that first call is kept and
     * later contexts are ignored.
     */
    public static FloatViewHolder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FloatViewHolder(context);
        }
        return sInstance;
    }

    /**
     * The query runs in doInBackground and only fills mAllData; the adapter and the count text are
     * updated in onTaskDone.
     */
    private void loadRecentDataFromDB() {
        task.doTask(new SimpleAsynTask.AsynTaskListner() {

            @Override
            public void onTaskDone(NetWorkEvent event) {
                mContentViewHolder.getmAdapter().setData(mAllData);
                updateNumberText();
            }

            @Override
            public void doInBackground() {
                mAllData = ClipDataWrapper.queryForAll();
            }
        });
    }

    /**
     * Invalid URLs are ignored. A valid one opens a new tab that becomes the focused tab; its page
     * start and finish events drive the bubble's loading animation, and this object as chrome
     * client shows the page icon on the bubble.
     */
    public void addUrl(String url) {
        if (StringUtil.isValidURL(url)) {
            mLastUrl = url;
            Tab t = Tab.createTab(mContext);
            mFocusTab = t;
            mMaster.addTab(t);
            t.loadUrl(url);
            t.setmWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    onStarted(url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    onFinished(url);
                }
            });
            t.setmChromeClient(this);
        }
    }

    /**
     * Saves the bubble position before detaching all three windows, then drops the shared
     * instance; after this, methods that read mFlowViewBubbleDeco without a null check would fail.
     */
    public void removeFromWindow() {
        if (mFlowViewBubbleDeco != null) {
            recordLastLocation();
            mFlowViewBubbleDeco.removeFromWindow();
            mFlowViewContentDeco.removeFromWindow();
            mArcMenuContainer.removeFromWindow();
            sInstance = null;
            mFlowViewBubbleDeco = null;
        }
    }

    /**
     * Detaches only the bubble window, leaving the panel and arc menu attached, and keeps the
     * instance, so showBubble can attach it again.
     */
    public void hideBubble() {
        if (mFlowViewBubbleDeco != null) {
            mFlowViewBubbleDeco.removeFromWindow();
        }
    }

    public void showBubble() {
        if (mFlowViewBubbleDeco != null) {
            mFlowViewBubbleDeco.addToWindow();
        }
    }

    /**
     * Bubble window position in pixels, read from and written to the "lastx" and "lasty"
     * preferences.
     */
    float mLastBubbleX;
    float mLastBubbleY;
    float mLastArcLayoutX;
    float mLastArcLayoutY;

    /**
     * A saved y of 0 is taken to mean no saved position, and the bubble is placed halfway down the
     * screen; for a 1920-pixel-tall screen it starts at y 960.
     */
    public void addToWindow() {
        mLastBubbleX = PrefManager.getInstance().getFloat("lastx");
        mLastBubbleY = PrefManager.getInstance().getFloat("lasty");
        Dog.v("========addToWindow========mLastBubbleY==" + mLastBubbleY);
        if (0 == mLastBubbleY) {
            mLastBubbleY = DeviceUtil.getDeviceHeight(mContext) / 2f;
        }
        // The panel window covers the whole screen; switchToCloseStatus below makes it untouchable
        // until the panel is opened.
        if (mFlowViewContentDeco != null) {
            LayoutParams params = mFlowViewContentDeco
                    .getWindowManagerParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mFlowViewContentDeco.setWindowManagerParams(params);
            mFlowViewContentDeco.addToWindow();
        }
        if (mFlowViewBubbleDeco != null) {
            LayoutParams params = mFlowViewBubbleDeco
                    .getWindowManagerParams();
            params.x = (int) mLastBubbleX;
            params.y = (int) mLastBubbleY;
            mFlowViewBubbleDeco.setWindowManagerParams(params);
            mFlowViewBubbleDeco.addToWindow();
        }
        if (mArcMenuContainer != null) {
            mArcMenuContainer.add2Window();
            // When the arc menu reports it has closed, the panel is set closed, the menu hidden
            // and the bubble shown and draggable again, which undoes onLongClick.
            mArcMenuContainer.getArcMenu()
                    .setOnArcMenuSwitchStatusLisenter(
                            new ArcMenu.OnArcMenuSwitchStatusLisenter() {
                                @Override
                                public void onSwitchStatus(boolean isClosed) {
                                    if (isClosed) {
                                        Dog.v("================onSwitchStatus");
                                        switchToCloseStatus();
                                        mArcMenuContainer.hideArcMenu();
                                        showBubbleVisible();
                                        mFlowViewBubbleDeco.isDragable = true;
                                    }
                                }
                            });
        }
        switchToCloseStatus();
        // Both preferences default to 50 when unset; the resulting flags pick the icon in
        // changeBubbleIcon.
        BubbleSizeUtil.BubbleFlag flag = BubbleSizeUtil.translateBubbleFlag(
                PrefManager.getInstance().getSPF().getInt("bubblesize_progress", 50), 
                PrefManager.getInstance().getSPF().getInt("tra_progress", 50));
        changeBubbleIcon(flag.sizeFlag, flag.traFlag);
        recordLastLocation();
    }

    /**
     * Open status makes the bubble window ignore touches and lets the panel window take touches
     * and focus.
     */
    void switchToOpenStatus() {
        switchToBubbleCloseStatus();
        switchToContentOpenStatus();
    }

    /**
     * Close status does the reverse: the panel ignores touches and focus so they reach the screen
     * below, and the bubble takes touches again at its saved position.
     */
    void switchToCloseStatus() {
        switchToContentCloseStatus();
        switchToBubbleOpenStatus();
    }

    /**
     * Captures and saves the bubble's position before making it untouchable, so
     * switchToBubbleOpenStatus can later put it back there.
     */
    void switchToBubbleCloseStatus() {
        if (mFlowViewBubbleDeco != null) {
            LayoutParams params = mFlowViewBubbleDeco
                    .getWindowManagerParams();
            params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_TOUCHABLE
                    | LayoutParams.FLAG_NOT_FOCUSABLE;
            setLastLocation();
            recordLastLocation();
            mFlowViewBubbleDeco.setWindowManagerParams(params);
            mFlowViewBubbleDeco.updateLayout(params);
        }
    }

    void setBubbleWrapContent() {
        LayoutParams params = mFlowViewBubbleDeco.getWindowManagerParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mFlowViewBubbleDeco.updateLayout(params);
    }

    /**
     * FLAG_NOT_FOCUSABLE keeps key input going to the app underneath while the bubble can still be
     * tapped and dragged.
     */
    void switchToBubbleOpenStatus() {
        if (mFlowViewBubbleDeco != null) {
            LayoutParams params = mFlowViewBubbleDeco
                    .getWindowManagerParams();
            params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE;
            params.x = (int) mLastBubbleX;
            params.y = (int) mLastBubbleY;
            mFlowViewBubbleDeco.setWindowManagerParams(params);
            mFlowViewBubbleDeco.updateLayout(params);
        }
    }

    void switchToContentCloseStatus() {
        LayoutParams params = mFlowViewContentDeco
                .getWindowManagerParams();
        params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_TOUCHABLE
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        mFlowViewContentDeco.setWindowManagerParams(params);
        mFlowViewContentDeco.updateLayout(params);
    }

    /**
     * With only FLAG_NOT_TOUCH_MODAL left the panel can take focus, which is what lets onKey
     * receive the back key while it is open.
     */
    void switchToContentOpenStatus() {
        LayoutParams params = mFlowViewContentDeco
                .getWindowManagerParams();
        params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mFlowViewContentDeco.setWindowManagerParams(params);
        mFlowViewContentDeco.updateLayout(params);
    }

    /**
     * Attaches the bubble window again even though addToWindow already did; the ContentViewHolder
     * is created only once.
     */
    void initClipView() {
        mFlowViewBubbleDeco.addToWindow();
        if (mContentViewHolder == null) {
            mContentViewHolder = new ContentViewHolder(mContext);
        }
        mContentViewHolder.getmAdapter().setClipAdapterListener(
                new ClipListAdapter.ClipAdapterListener() {
                    @Override
                    public void onDataChange(List<ClipDataWrapper> data) {
                        updateNumberText();
                    }

                    // An invalid URL from the list is ignored; a valid one clears the preview's
                    // history so back does not go to a previous clip's page.
                    @Override
                    public void onUrlClick(String url) {
                        if (StringUtil.isValidURL(url)) {
                            mContentViewHolder.getmWebPreView()
                                    .clearHistory();
                            mContentViewHolder.getmWebPreView()
                                    .loadUrl(url);
                            mContentViewHolder.showPreviewRoot();
                        }
                    }
                });
    }

    /**
     * Shows the clip count on the bubble, the arc menu and the animated copy; at or above
     * ClipDataWrapper.LIMIT the count is shown as "99+".
     */
    void updateNumberText(){
        String text;
        if (mContentViewHolder.getmAdapter().getCount() >= ClipDataWrapper.LIMIT) {
            text = "99+";
        } else {
            text = mContentViewHolder.getmAdapter().getCount() + "";
        }
        mTabNumbers.setText(text);
        mArcMenuContainer.getArcMenu().setNumText(text);
        ((TextView)mFloatViewSmallForAnim.findViewById(R.id.float_view_number)).setText(mTabNumbers.getText());
    }

    /**
     * Runs only when the adapter accepts the clip. The clip text, cut to its first 20 characters,
     * is shown in the middle of the panel and then flown toward the bubble while it shrinks, fades
     * and turns.
     */
    public void addClipData(ClipDataWrapper data) {
        if (mContentViewHolder.getmAdapter().addData(data)) {
            CharSequence toDis = data.getmData().getItemAt(0).getText();
            if (null != toDis && toDis.length() > 20) {
                toDis = toDis.subSequence(0, 20);
            }
            mFlowClipText.setText(toDis);
            mFlowClipText.measure(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            int[] location = new int[2];
            mFloatViewSmall.getLocationOnScreen(location);
            mFlowClipText.setVisibility(View.VISIBLE);
            // tx and ty are the distance from the screen centre to a point offset from the
            // bubble's centre by half the text size. For a bubble at x 0 and 100 wide, text 200
            // wide and a 1080-wide screen, tx is 0 + 50 + 100 - 540 = -390.
            float tx = location[0]
                    + mFloatViewSmall.getMeasuredWidth() / 2f
                    + mFlowClipText.getMeasuredWidth() / 2f
                    - DeviceUtil.getDeviceWidth(mContext) / 2f;
            float ty = location[1]
                    + mFloatViewSmall.getMeasuredHeight() / 2f
                    + mFlowClipText.getMeasuredHeight() / 2f
                    - DeviceUtil.getDeviceHeight(mContext) / 2f;
            // When tx is 0 or negative the angle is moved by 180 degrees, which keeps it between
            // -90 and 90 so the text never turns upside down; tx -390 and ty -390 give atan2 -135,
            // then 180 - 135 = 45.
            double degrees = Math.atan2(ty, tx) * 180 / Math.PI;
            if (tx <= 0) {
                if (ty > 0) {
                    degrees = degrees - 180;
                } else {
                    degrees = 180 + degrees;
                }
            }
            float mDensity = mContext.getResources().getDisplayMetrics().density;
            // The end point is tx and ty multiplied by the screen density, while the scale pivot
            // uses tx and ty unscaled.
            TranslateAnimation transAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.ABSOLUTE, tx * mDensity,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.ABSOLUTE, ty * mDensity);
            ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.1f, 1f, 0.1f,
                    tx, ty);
            AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.1f);
            RotateAnimation rotateAnim = new RotateAnimation(0,
                    (float) degrees, mFlowClipText.getMeasuredWidth() / 2f,
                    mFlowClipText.getMeasuredHeight() / 2f);
            transAnim.setDuration(500);
            transAnim.setInterpolator(new AccelerateInterpolator());
            scaleAnim.setDuration(transAnim.getDuration());
            alphaAnim.setDuration(transAnim.getDuration());
            rotateAnim.setDuration(500);
            animFlowText = new AnimationSet(true);
            animFlowText.addAnimation(transAnim);
            animFlowText.addAnimation(rotateAnim);
            animFlowText.addAnimation(scaleAnim);
            animFlowText.addAnimation(alphaAnim);
            mFlowClipText.startAnimation(animFlowText);
            // The listener is added after the animation starts; when it ends, onAnimationEnd hides
            // the text and refreshes the count.
            animFlowText.setAnimationListener(this);
        }
    }

    @Override
    @Deprecated
    public void onStarted(String url) {
        // Re-attaches the bubble when a page starts loading and shows the number of open tabs, not
        // the clip count that updateNumberText shows.
        mFlowViewBubbleDeco.addToWindow();
        mFloatViewSmall.setVisibility(View.VISIBLE);
        mTabNumbers.setText("" + mMaster.getTabsNum());
        updateLoadingAnim(true);
    }

    @Override
    @Deprecated
    public void onFinished(String url) {
        updateLoadingAnim(false);
    }

    @Deprecated
    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        mBubbleIcon.setImageBitmap(icon);
    }

    /**
     * Acts only on the key-up of back or home, and returns false in every case so the event is
     * never consumed. Back first closes an open preview and only closes the panel when no preview
     * is showing.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            int act = event.getAction();
            switch (act) {
                case KeyEvent.ACTION_DOWN:
                    break;
                case KeyEvent.ACTION_UP:
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mContentViewHolder.getmPreviewRoot()
                                .getVisibility() == View.VISIBLE) {
                            mContentViewHolder.hidePreviewRoot();
                        } else {
                            closeBubbleIfNeed();
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                        closeBubbleIfNeed();
                    }
                    return false;
            }
        }
        return false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * The panel slide-in is the point where a tap on the dimmed area starts to close the panel,
     * since onClick toggles the bubble; the home button appears only after the slide.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == animWebOut) {
            hideContentView();
            mFlowViewContentDeco.setBackgroundColor(Color.TRANSPARENT);
        } else if (animation == animWebIn) {
            mContentViewHolder.getmAdapter()
                    .notifyDataSetChanged();
            mFlowViewContentDeco.setOnClickListener(this);
            mGoHome.setVisibility(View.VISIBLE);
        } else if (animation == animBubbleClose) {
            isBubbleOpen = false;
            mFlowViewBubbleDeco.isDragable = true;
            
            mFloatViewSmallForAnim.setVisibility(View.INVISIBLE);
            mFloatViewSmall.setVisibility(View.VISIBLE);
        } else if (animation == animBubbleOpen) {
            isBubbleOpen = true;
            
            mFloatViewSmallForAnim.setVisibility(View.INVISIBLE);
            mFloatViewSmall.setVisibility(View.VISIBLE);
        } else if (animFlowText == animation) {
            mFlowClipText.setVisibility(View.GONE);
            updateNumberText();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Removes the content views so that showContentView adds them again on the next open.
     */
    void hideContentView() {
        mContentContainerHolder.setVisibility(View.GONE);
        mContentContainerHolder.removeAllViews();
    }

    void showContentView(View contentView) {
        mContentContainerHolder.setVisibility(View.VISIBLE);
        // The view is added only if it has no parent, because adding a view that already has a
        // parent throws.
        if (contentView.getParent() == null) {
            mContentContainerHolder.addView(contentView);
        }
    }

    @Override
    public void onClick(View v) {
        Dog.v("========onClick==========");
        toggleBubble();
    }

    /**
     * Does nothing while the bubble window is detached, so a page that starts loading then leaves
     * no animation on a detached icon.
     */
    void updateLoadingAnim(boolean isLoading) {
        if (mFlowViewBubbleDeco.isAdd()) {
            if (isLoading) {
                Animation anim = AnimationUtils.loadAnimation(mContext,
                        R.anim.dongdong_repeat);
                mBubbleIcon.setAnimation(anim);
            } else {
                mBubbleIcon.clearAnimation();
            }
        }
    }

    /**
     * Takes the bubble's position on screen and removes the status-bar height from y before using
     * it as the window position; a screen y of 500 with a 72-pixel status bar gives 428.
     */
    private void setLastLocation() {
        int[] location = new int[2];
        mFloatViewSmall.getLocationOnScreen(location);
        mLastBubbleX = location[0];
        mLastBubbleY = location[1]
                - DeviceUtil.getStatusBarHeight(mContext);
        Dog.v("========locationx:" + location[0]+"============locationy:"+location[1]);
        Dog.v("-------setLastLocation----mLastBubbleY---------" + mLastBubbleY);
    }

    public void recordLastLocation() {
        PrefManager.getInstance().putFloat("lastx", mLastBubbleX);
        PrefManager.getInstance().putFloat("lasty", mLastBubbleY);
    }

    /**
     * Does nothing if already open. The copy of the bubble moves from the saved position to a
     * point 10 dp from the top-left corner, the real bubble window is moved there at once, and the
     * panel slides in over a dimmed background.
     */
    public void openBubbleIfNeed() {
        if(isBubbleOpen)return;
        float fromX = mLastBubbleX;
        float fromY = mLastBubbleY;
        float toX = DeviceUtil.dip2px(mContext,10);
        float toY = DeviceUtil.dip2px(mContext,10);
        animBubbleOpen = fromPoinToPoin(fromX, toX, fromY, toY);
        animBubbleOpen.setAnimationListener(this);

        switchToOpenStatus();
        mFloatViewSmallForAnim.startAnimation(animBubbleOpen);
        mFloatViewSmallForAnim.setVisibility(View.VISIBLE);
        mFloatViewSmall.setVisibility(View.INVISIBLE);
        mFlowViewBubbleDeco.updateViewPostion((int) toX, (int) toY);
        showContentView(mContentViewHolder.getmRoot());
        mFlowViewBubbleDeco.isDragable = false;
        // Semi-transparent black dim behind the panel. It is reset to transparent when animWebOut ends.
        mFlowViewContentDeco.setBackgroundColor(0xb2000000);
        mContentContainerHolder.startAnimation(animWebIn);
        // Only on releases newer than Android 9, 200 ms after opening, the primary clip is read
        // and passed to addClipData, which adds it only if the adapter accepts it; an empty
        // clipboard is skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // pick up the current clipboard content shortly after the panel opens
            mContentContainerHolder.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ClipboardManager sysClipBoard = DeviceUtil
                            .getClipboard(mContext);
                    Dog.e("open");
                    ClipData clipData = sysClipBoard.getPrimaryClip();
                    if (null != clipData
                            && clipData.getItemCount() > 0) {

                        ClipDataWrapper newOne = new ClipDataWrapper();
                        newOne.setmData(clipData);
                        newOne.setmClipTime(System.currentTimeMillis());
                        addClipData(newOne);
                    }
                }
            }, 200);
        }
    }

    /**
     * The move runs the opposite way, from 10 dp back to the saved position, with the bubble's own
     * offset inside its window subtracted from the end point.
     */
    public void closeBubbleIfNeed() {
        if(!isBubbleOpen)return;
        isBubbleOpen = false;
        float toX = mFloatViewSmall.getX();
        float toY = mFloatViewSmall.getY();
        float fromX = DeviceUtil.dip2px(mContext,10);
        float fromY = DeviceUtil.dip2px(mContext,10);
        animBubbleClose = fromPoinToPoin(fromX, mLastBubbleX - toX, fromY,
                mLastBubbleY - toY);
        animBubbleClose.setAnimationListener(this);
        mFlowViewBubbleDeco.setBackgroundColor(Color.TRANSPARENT);
        switchToCloseStatus();
        animBubbleClose.setAnimationListener(this);
        mFloatViewSmallForAnim.startAnimation(animBubbleClose);
        mFloatViewSmallForAnim.setVisibility(View.VISIBLE);
        mFloatViewSmall.setVisibility(View.INVISIBLE);
        mContentContainerHolder.startAnimation(animWebOut);
        mGoHome.setVisibility(View.GONE);
    }

    /**
     * Toggles from isBubbleOpen, so taps during an animation follow the flag that openBubbleIfNeed
     * and closeBubbleIfNeed set.
     */
    public void toggleBubble() {
        if (isBubbleOpen) {
            isBubbleExpanded = false;
            closeBubbleIfNeed();
        } else {
            isBubbleExpanded = true;
            openBubbleIfNeed();
        }
    }

    /**
     * Uses the duration and interpolator of animWebOut, so the bubble moves in step with the
     * panel; animWebOut must be loaded first, as the constructor does.
     */
    public Animation fromPoinToPoin(float fromXDelta, float toXDelta,
            float fromYDelta, float toYDelta) {
        Animation transAnim = new TranslateAnimation(fromXDelta, toXDelta,
                fromYDelta, toYDelta);
        transAnim.setInterpolator(animWebOut.getInterpolator());
        transAnim.setDuration(animWebOut.getDuration());
        return transAnim;
    }

    /**
     * Hides the bubble but keeps it in the layout, so its position stays valid for the arc menu.
     */
    public void hideBubbleVisible() {
        mFloatViewSmall.setVisibility(View.INVISIBLE);
        isBubbleVisible = false;
    }

    public void showBubbleVisible() {
        mFloatViewSmall.setVisibility(View.VISIBLE);
        isBubbleVisible = true;
    }

    /**
     * Returns true so the long press does not also fire onClick. The bubble is hidden, made
     * untouchable and fixed in place, and the arc menu opens at its last position on the side the
     * bubble is on; the listener in addToWindow undoes this when the menu closes.
     */
    @Override
    public boolean onLongClick(View v) {
        mFlowViewBubbleDeco.isDragable = false;
        setLastLocation();
        hideBubbleVisible();
        switchToBubbleCloseStatus();
        mArcMenuContainer.showArcMenu((int) mLastBubbleX,
                (int) mLastBubbleY, mFlowViewBubbleDeco.isRight());
        return true;
    }

    private void setBubbleIcon(int resId) {
        mBubbleIcon.setImageResource(resId);
        mBubbleLoadingIcon.setImageResource(resId);
    }
    
    /**
     * The icon is chosen by the product of the two flags. A product that matches no case, such as
     * 13, leaves the current icon unchanged, but the arc menu is still resized for sizeFlag.
     */
    public void changeBubbleIcon(int sizeFlag, int traFlag) {
        Dog.v("+++++++++changeBubbleIcon++++++++" + sizeFlag + " " + traFlag);
        switch (sizeFlag * traFlag) {
        case 21:
            setBubbleIcon(R.drawable.bubble_bg);
            break;
        case 12:
            setBubbleIcon(R.drawable.bubble_30_bg);
            break;
        case 15:
            setBubbleIcon(R.drawable.bubble_70_bg);
            break;
        case 14:
            setBubbleIcon(R.drawable.bubble_medium_bg);
            break;
        case 10:
            setBubbleIcon(R.drawable.bubble_70_medium_bg);
            break;
        case 8:
            setBubbleIcon(R.drawable.bubble_30_medium_bg);
            break;
        case 7:
            setBubbleIcon(R.drawable.bubble_small_bg);
            break;
        case 5:
            setBubbleIcon(R.drawable.bubble_70_small_bg);
            break;
        case 4:
            setBubbleIcon(R.drawable.bubble_30_small_bg);
            break;
        }
        // A new layout is requested before the position is captured again, because a different
        // icon size changes the bubble's bounds. Before its first layout the bubble has no screen
        // position, so the saved one is kept.
        mFloatViewSmall.requestLayout();
        if (mFloatViewSmall.isLaidOut()) {
            setLastLocation();
        }
        mArcMenuContainer.getArcMenu().resizeArcMenu(sizeFlag);
        mArcMenuContainer.resetArcMenu();
    }
}
