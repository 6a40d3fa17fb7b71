package com.project.buxiaosheng.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child fills the width and whose other children (the delete/edit menu)
 * sit beyond its right edge. A horizontal slide moves the row to reveal them; on release it
 * settles open (more than half the menu shown) or closed.
 */
public class SwipeEditeLayout extends ViewGroup {
    private final int touchSlop;
    private OnSlideListener onSlide;
    private float downX, downY, lastX;
    private boolean dragging;
    private int menuWidth;

    public SwipeEditeLayout(Context context) {
        this(context, null);
    }

    public SwipeEditeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlide(OnSlideListener onSlide) {
        this.onSlide = onSlide;
    }

    /** Hides the menu at once, without telling the listener. */
    public void close() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        menuWidth = Math.max(0, x - (r - l));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    scrollTo((int) Math.max(0, Math.min(menuWidth, getScrollX() + lastX - ev.getX())), 0);
                }
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    boolean open = getScrollX() > menuWidth / 2;
                    scrollTo(open ? menuWidth : 0, 0);
                    if (onSlide != null) {
                        onSlide.onSlide(open);
                        if (!open) {
                            onSlide.onClose();
                        }
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() < getWidth() - getScrollX()) {
                    // A tap on the row itself (not on the menu) closes it.
                    close();
                    if (onSlide != null) {
                        onSlide.onClose();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface OnSlideListener {
        /** A slide ended with the menu open (true) or closed (false). */
        void onSlide(boolean isOpen);

        /** The row was let go closed: a tap on it, or a slide that ended closed. */
        void onClose();
    }
}
