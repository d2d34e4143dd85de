package com.valtenix.widget.arcmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.utils.DeviceUtil;

/**
 * Lays its children out along an arc, from fromDegrees to toDegrees (0 points right, 90 down),
 * around the centre of the control it opens from. An arc that fans to the left keeps that centre
 * at its right edge, one that fans to the right at its left edge.
 */
public class ArcLayout extends ViewGroup {

    private float mFromDegrees = 300;
    private float mToDegrees = 420;
    private int mChildSize;
    private int mRadius;
    int mCenterSize;

    public ArcLayout(Context context) {
        super(context);
        mChildSize = DeviceUtil.dip2px(context, 40);
        mRadius = DeviceUtil.dip2px(context, 90);
        mCenterSize = DeviceUtil.dip2px(context, 50);
    }

    public void setArc(float fromDegrees, float toDegrees) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        requestLayout();
    }

    boolean fansLeft() {
        return Math.cos(Math.toRadians((mFromDegrees + mToDegrees) / 2)) < 0;
    }

    public int getExpandedWidth() {
        return mCenterSize / 2 + mRadius + mChildSize / 2;
    }

    public int getClosedWidth() {
        return mCenterSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childSpec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        setMeasuredDimension(getExpandedWidth(), Math.max(2 * mRadius + mChildSize, mCenterSize));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        float centerX = fansLeft() ? getWidth() - mCenterSize / 2f : mCenterSize / 2f;
        float centerY = getHeight() / 2f;
        float step = count > 1 ? (mToDegrees - mFromDegrees) / (count - 1) : 0;
        for (int i = 0; i < count; i++) {
            double radians = Math.toRadians(mFromDegrees + step * i);
            int x = (int) (centerX + mRadius * Math.cos(radians) - mChildSize / 2f);
            int y = (int) (centerY + mRadius * Math.sin(radians) - mChildSize / 2f);
            View child = getChildAt(i);
            child.layout(x, y, x + mChildSize, y + mChildSize);
        }
    }
}
