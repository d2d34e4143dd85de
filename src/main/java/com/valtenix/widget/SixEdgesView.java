/*
 * Draws a hexagon outline and, over it in a second colour, a progress trace from the top vertex
 * down the left side, across the bottom and up the right, back to the top at full progress. Layout
 * places the six vertices inside a box inset by the stroke width. Drawing maps the clamped
 * progress fraction onto six equal steps, one per edge, and interpolates within the current edge.
 */
package com.valtenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.valtenix.R;
import com.valtenix.utils.DeviceUtil;

public class SixEdgesView extends View {

    public SixEdgesView(Context context) {
        super(context);
        init();
    }

    public SixEdgesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SixEdgesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    int mEdges = 6;
    Point mCenterPoint = new Point();
    /**
     * Sized from the field value 6 when the object is built; the vertex layout and fraction table
     * also assume six edges.
     */
    Point[] mPoints = new Point[mEdges];

    Path mEdgePath = new Path();
    Path mSecondPath = new Path();

    Paint mPaint = new Paint();

    float mRadioLen;

    float mProgressRadio;

    public float getmRadioLen() {
        return mRadioLen;
    }

    public float getEdgeLen() {
        return mRadioLen;
    }

    /**
     * Six times the edge length: a 102-pixel-high view with a 1-pixel stroke has inner height 100,
     * radius 50 and total 300.
     */
    public float getTotalLens() {
        return getEdgeLen() * 6;
    }

    public float getProgressRadio() {
        return mProgressRadio;
    }

    /**
     * Not clamped here; onDraw limits the value to 0..1, and invalidate schedules that redraw.
     */
    public void setProgressRadio(float mProgressRadio) {
        this.mProgressRadio = mProgressRadio;
        invalidate();
    }

    /**
     * Runs from every constructor after field initialisers, so mPoints already exists. Fills the
     * vertex fractions 0, 1/6 … 5/6, then 1 for the return to vertex 0.
     */
    void init() {
        mEdges = 6;

        mProgressRadio = 0.4f;
        mRadioAtPoints = new float[mEdges + 1];

        // One dip in pixels, used as both stroke width and layout inset.
        mEdgeWidth = DeviceUtil.dip2px(getContext(), 1);

        for (int i = 0; i < mEdges; i++) {
            mPoints[i] = new Point();

            if (i == 0) {
                mRadioAtPoints[i] = 0f;
            } else {
                mRadioAtPoints[i] = i / (float) mEdges;
            }
        }
        mRadioAtPoints[mEdges] = 1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredHeight = heightSize;
        int measuredWidth = widthSize;
        if (widthMode != MeasureSpec.EXACTLY) {
            measuredWidth = getRight() + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                //The parent is wrapping the Layout so we can't take full width. Otherwise keep the measuredWidth as it's current value
                measuredWidth = Math.min(measuredWidth, widthSize);
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            measuredHeight = 0;
            if (widthMode == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, heightSize);
            }
        }
        measuredHeight = getBottom() + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(measuredWidth, measuredHeight);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Drawing uses the view's own box, not its position in the parent; insetting by the
        // stroke width keeps the outline from being clipped at the view edges.
        left = mEdgeWidth;
        right = getWidth() - mEdgeWidth;
        top = mEdgeWidth;
        bottom = getHeight() - mEdgeWidth;

        // Half the inner width and height, measured from the inset; the vertex x values add left
        // back. With width 102 and inset 1, centerX is 50 and the top vertex sits at x 51.
        int centerX = (right - left) / 2;
        int centerY = (bottom - top) / 2;
        mCenterPoint.set(centerX, centerY);
        // The radius, centre to top vertex, which is also the length of the upright edges.
        mRadioLen = centerY;

        mPoints[0].x = centerX + left;
        mPoints[0].y = top;

        mPoints[1].x = left;
        // Side vertices sit at a quarter and three quarters of the inner height: with centerY 50
        // and top 1 they are at y 26 and 76, and the bottom vertex is at y 101.
        mPoints[1].y = top + centerY / 2;

        mPoints[2].x = left;
        mPoints[2].y = top + centerY * 3 / 2;

        mPoints[3].x = centerX + left;
        mPoints[3].y = top + centerY * 2;

        mPoints[4].x = left + centerX * 2;
        mPoints[4].y = top + centerY * 3 / 2;

        mPoints[5].x = left + centerX * 2;
        mPoints[5].y = top + centerY / 2;

        super.onLayout(changed, left, top, right, bottom);
    }

    float[] mRadioAtPoints;
    int mEdgeWidth;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setXfermode(null);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.green_light));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mEdgeWidth);

        // Paths are rebuilt on every draw, so a lower progress shows a shorter trace.
        mEdgePath.reset();
        mSecondPath.reset();
        mEdgePath.moveTo(mPoints[0].x, mPoints[0].y);
        for (int i = 1; i < mEdges; i++) {
            mEdgePath.lineTo(mPoints[i].x, mPoints[i].y);
        }
        mEdgePath.close();

        canvas.drawPath(mEdgePath, mPaint);

        float progress = mProgressRadio;
        if (progress > 1) {
            progress = 1f;
        }

        if (progress < 0) {
            progress = 0f;
        }

        // Finds the first vertex whose fraction is at least the progress; for 0.4 that is index 3,
        // since 1/3 < 0.4 ≤ 1/2. Progress 0 gives index 0, so only a moveTo is drawn; progress 1
        // gives index 6.
        int i = 0;
        for (; i <= mEdges; i++) {
            if (mRadioAtPoints[i] >= progress) {
                break;
            }
        }

        mPaint.setColor(getResources().getColor(R.color.progress_second));
        mSecondPath.moveTo(mPoints[0].x, mPoints[0].y);
        for (int ii = 1; ii < i; ii++) {
            mSecondPath.lineTo(mPoints[ii].x, mPoints[ii].y);
        }
        if (i > 0) {
            Point start = mPoints[i - 1];
            // The modulo wraps index 6 to vertex 0 so the sixth edge closes the trace.
            Point end = mPoints[i % mEdges];
            // Fraction along the edge from vertex i-1 to i: for progress 0.4, 0.4 × 6 − 3 + 1 =
            // 0.4 of the way from vertex 2 to vertex 3.
            float radio = progress * mEdges - i + 1;
            mSecondPath.lineTo(start.x + (end.x - start.x) * radio, end.y > start.y ? start.y + (end.y - start.y) * radio : start.y - (start.y - end.y) * radio);
        }
        canvas.drawPath(mSecondPath, mPaint);
    }
}
