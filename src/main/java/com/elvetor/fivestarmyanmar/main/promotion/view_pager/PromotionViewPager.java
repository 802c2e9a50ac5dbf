package com.elvetor.fivestarmyanmar.main.promotion.view_pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be switched off; pages then change only through setCurrentItem
 * (e.g. from a TabLayout), and touches go to the page content, such as a map.
 */
public class PromotionViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public PromotionViewPager(Context context) {
        super(context);
    }

    public PromotionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }
}
