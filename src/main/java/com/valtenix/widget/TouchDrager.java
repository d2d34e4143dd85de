/*
 * Starts a platform drag of a target view with the default shadow. As a drag listener, it moves
 * that target so its centre follows each drag location, setting both its bounds and its
 * LinearLayout margins. isDragging blocks a new startDrag from the first accepted location event
 * until ACTION_DRAG_ENDED.
 */
package com.valtenix.widget;

import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;

public class TouchDrager implements View.OnDragListener {

    private View mTarget;

    boolean isDragging = false;
    public View getmTarget() {
        return mTarget;
    }

    public void setmTarget(View mTarget) {
        this.mTarget = mTarget;
    }

    public void startDrag(View target) {

        if (isDragging) {
            return;
        }
        mTarget = target;

        //创建阴影构造器
        View.DragShadowBuilder builder = new View.DragShadowBuilder();
        //开始拖拽
        mTarget.startDrag(null,  //data表示即将拖拽的数据
                builder, //shadow表示拖拽视图的阴影
                null,  //myLocalState表示view内部的数据
                0);//flags表示其他额外的标志
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
       // Assumes mTarget is set and its layout params are LinearLayout.LayoutParams; any other
       // type fails the cast.
       LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTarget.getLayoutParams();

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                //获取拖拽view的宽和高
                int dragViewHeight =  mTarget.getMeasuredHeight();
                int dragViewWidth =  mTarget.getMeasuredWidth();

                //获取事件位置
                int y = (int) (event.getY()+ dragViewHeight / 2f);
                int top = y - dragViewHeight;
                int x = (int) (event.getX()+ dragViewWidth / 2f);
                int left = x - dragViewWidth;

                // Moves only while top and left are non-negative, so the target stops following
                // once it would cross the top or left edge.
                if (top >=0 && left >= 0){
                    mTarget.setBottom(y);
                    mTarget.setTop(top);
                    mTarget.setLeft(left);
                    mTarget.setRight(x);

                    // Margins change with the bounds so the next layout pass keeps the new
                    // position.
                    layoutParams.topMargin = top;
                    layoutParams.leftMargin = left;
                    mTarget.setLayoutParams(layoutParams);
                    mTarget.invalidate();
                    isDragging = true;
                }
                break;
            case DragEvent.ACTION_DROP:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                isDragging = false;
                break;
        }
        // Returning true for every event keeps this listener receiving the drag's events.
        return true;
    }
}
