/*
 * Lays pages side by side and pages between them by scrolling the group, never by moving children.
 * ACTION_DOWN records the finger's X. On ACTION_UP the travelled distance may step index by one,
 * clamped to the first and last page; the group then scrolls to index times the width and reports
 * index to the listener. The listener must be set through setImageBannerListener before the first
 * ACTION_UP, because it is called unconditionally there.
 */
package com.fenvidor.flower.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.fenvidor.flower.util.Constant;

/**
 * Holds the pages side by side, each Constant.Screen_Width wide. A horizontal swipe longer than
 * the touch slop moves to the next (leftward) or previous (rightward) page and tells the listener
 * which page is shown.
 */
public class ImageBannerViewGroup extends ViewGroup {
    /**
     * Current page; starts at 0, and the clamping in onTouchEvent keeps it between 0 and
     * getChildCount() - 1 whenever there are children.
     */
    private int index;
    private float downX;
    /**
     * Density-scaled minimum travel; anything shorter than this counts as a tap and leaves the
     * page unchanged.
     */
    private int touchSlop;
    private ImageBannerListener listener;

    public ImageBannerViewGroup(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Constant.Screen_Width, MeasureSpec.EXACTLY);
        // Width is forced to Constant.Screen_Width, while height follows the parent's spec as for
        // a MATCH_PARENT child.
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.MATCH_PARENT);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Measured height is that of the tallest page, so it is 0 when there are no children.
        setMeasuredDimension(resolveSize(Constant.Screen_Width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i spans x from i·W to (i+1)·W; with W = 1080, page 2 sits at 2160–3240, and
            // only the part at scrollX is visible.
            child.layout(i * Constant.Screen_Width, 0, (i + 1) * Constant.Screen_Width, child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float distance = event.getX() - downX;
                // A negative distance means the finger moved left: down at 150 and up at 50 gives
                // −100, which passes a slop of, say, 16 and advances the page unless it is already
                // the last.
                if (distance < -touchSlop && index < getChildCount() - 1) {
                    index++;
                } else if (distance > touchSlop && index > 0) {
                    index--;
                }
                // Runs even when index did not change, so a short or clamped swipe snaps back to
                // the current page and still notifies the listener.
                scrollTo(index * Constant.Screen_Width, 0);
                listener.selectImage(index);
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming after ACTION_DOWN,
        // which ACTION_UP needs.
        return true;
    }

    public void setImageBannerListener(ImageBannerListener listener) {
        this.listener = listener;
    }

    public interface ImageBannerListener {
        void selectImage(int index);
    }
}
