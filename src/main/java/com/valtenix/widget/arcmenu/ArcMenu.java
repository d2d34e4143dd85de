package com.valtenix.widget.arcmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.utils.DeviceUtil;

/**
 * The long-press menu: a centre control standing where the bubble was, showing the clip count,
 * and the items of its ArcLayout. A click on the control or on an item closes the menu.
 */
public class ArcMenu extends FrameLayout implements View.OnClickListener {

    public ArcLayout mArcLayout;
    private FrameLayout mControlLayout;
    private ImageView mControlIcon;
    private TextView mNumText;
    private OnArcMenuSwitchStatusLisenter mSwitchStatusLisenter;

    public ArcMenu(Context context) {
        super(context);
        init(context);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context) {
        mArcLayout = new ArcLayout(context);
        addView(mArcLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mControlLayout = new FrameLayout(context);
        mControlIcon = new ImageView(context);
        mControlLayout.addView(mControlIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNumText = new TextView(context);
        mNumText.setTextColor(Color.WHITE);
        mControlLayout.addView(mNumText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mControlLayout, new LayoutParams(mArcLayout.mCenterSize, mArcLayout.mCenterSize));
        mControlLayout.setOnClickListener(this);
        resizeArcMenu(2);
        openExpand(false);
    }

    public interface OnArcMenuSwitchStatusLisenter {
        void onSwitchStatus(boolean isClosed);
    }

    public void setOnArcMenuSwitchStatusLisenter(OnArcMenuSwitchStatusLisenter l) {
        mSwitchStatusLisenter = l;
    }

    public ArcLayout getmArcLayout() {
        return mArcLayout;
    }

    public View getControlLayout() {
        return mControlLayout;
    }

    public void setNumText(String text) {
        mNumText.setText(text);
    }

    /**
     * 1 small, 2 medium, 3 big, like the bubble.
     */
    public void resizeArcMenu(int sizeFlag) {
        int[] icons = {R.drawable.bubble_small_bg, R.drawable.bubble_medium_bg, R.drawable.bubble_bg};
        int[] sizes = {40, 50, 60};
        int index = Math.max(1, Math.min(3, sizeFlag)) - 1;
        mControlIcon.setImageResource(icons[index]);
        int size = DeviceUtil.dip2px(getContext(), sizes[index]);
        mArcLayout.mCenterSize = size;
        LayoutParams params = (LayoutParams) mControlLayout.getLayoutParams();
        params.width = size;
        params.height = size;
        mControlLayout.setLayoutParams(params);
        mArcLayout.requestLayout();
    }

    /**
     * A click on the item runs the listener, then closes the menu.
     */
    public void addItem(View item, final OnClickListener listener) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                close();
            }
        });
        mArcLayout.addView(item);
    }

    /**
     * Lays the items along the arc (the container shows them); toLeft puts the control at the right edge, so the items fan
     * out to its left.
     */
    public void openExpand(boolean toLeft) {
        int gravity = (toLeft ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
        ((LayoutParams) mArcLayout.getLayoutParams()).gravity = gravity;
        ((LayoutParams) mControlLayout.getLayoutParams()).gravity = gravity;
        requestLayout();
    }

    void close() {
        if (mSwitchStatusLisenter != null) {
            mSwitchStatusLisenter.onSwitchStatus(true);
        }
    }

    @Override
    public void onClick(View v) {
        close();
    }
}
