// Replacement for the swipe library's SwipeLayout, which no registry here serves: a small working
// layout with only what the app calls. Not that library's code.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The last child is the surface. The view given to addDrag lies beyond the right edge; a swipe to
 * the left pulls it out beside the surface, a swipe back hides it again.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Only PullOut; the library's ShowMode also has LayDown.
     */
    public enum ShowMode { PullOut }

    public enum DragEdge { Right }

    private final int touchSlop;
    private View bottomView;
    /** Left edge of the surface: 0 when closed, minus the bottom view's width when open. */
    private int offset;
    private int downOffset;
    private float downX, downY;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        // PullOut is the only mode: the bottom view always moves with the surface.
    }

    /**
     * dragEdge is ignored in this stub and the view always goes right, unlike the library, which
     * places a bottom view at the edge it is given: left, right, top or bottom.
     */
    public void addDrag(DragEdge dragEdge, View child) {
        bottomView = child;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getChildAt(getChildCount() - 1);
        surface.offsetLeftAndRight(offset);
        if (bottomView != null) {
            bottomView.layout(surface.getRight(), bottomView.getTop(),
                    surface.getRight() + bottomView.getMeasuredWidth(), bottomView.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && bottomView != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    setOffset(downOffset + (int) dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Jumps straight to the end position, while the library animates it with
                // ViewDragHelper.
                if (dragging) {
                    // Snaps open when pulled past half of the bottom view, else closed.
                    setOffset(offset < -bottomView.getWidth() / 2 ? -bottomView.getWidth() : 0);
                }
                dragging = false;
                break;
        }
        return dragging;
    }

    private void setOffset(int value) {
        offset = Math.max(-bottomView.getWidth(), Math.min(0, value));
        requestLayout();
    }
}
