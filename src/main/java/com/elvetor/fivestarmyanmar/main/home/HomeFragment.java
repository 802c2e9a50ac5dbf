/*
 * The shop's home screen: an auto-advancing banner pager sized to 40% of the screen height sits
 * above a list of product collections that grows as the user scrolls. The fragment builds the
 * views and an adapter, then hands both to a HomePresenterImpl, which fetches the data and calls
 * back through the HomeView methods. A Handler re-posts one Runnable every 10 seconds to turn the
 * pager, and is stopped in onPause and restarted in onResume. The isCall flag lets only one
 * load-more request run at a time while the scroll position sits near the bottom.
 */
package com.elvetor.fivestarmyanmar.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.adapter.MainBannerItemsAdapter;
import com.elvetor.fivestarmyanmar.adapter.ProductCollectionAdapter;
import com.elvetor.fivestarmyanmar.main.product.ProductListActivity;
import com.elvetor.fivestarmyanmar.main.product.model.ProductCollectionRes;
import com.elvetor.fivestarmyanmar.main.productdetail.ProductDetailActivity;
import com.elvetor.fivestarmyanmar.obj.ProductItems;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class HomeFragment extends Fragment implements HomeView, NestedScrollView.OnScrollChangeListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ProductCollectionAdapter mAdapter;

    private ViewPager mViewPager;
    private CircleIndicator mIndicator;

    private HomePresenter presenter;
    private Context mContext;

    private SavePrefer savePrefer;

    private NestedScrollView mScrollView;
    private int mOffsetX;
    private int mOffsetY;

    /**
     * Index of the banner page in view; both swipes and the auto-advance runnable update it.
     */
    private int position = 0;
    /**
     * Number of banners; it stays 0 until a non-empty banner set arrives, and while it is 0
     * onResume does not start the timer.
     */
    private int itemsSlideCount = 0 ;
    private Handler handler = new Handler();
    /**
     * True while a load-more request is in flight; it is cleared only when a further page arrives
     * through setCollectionChangeItems.
     */
    private boolean isCall = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = getContext();
        savePrefer = new SavePrefer(mContext);

        mScrollView = mRootView.findViewById(R.id.scrollView);
        mViewPager = mRootView.findViewById(R.id.pager);
        // Integer division runs before the multiply, so a 1920px-high screen gives 1920/100 = 19,
        // and 19*40 = 760px.
        mViewPager.getLayoutParams().height = (getResources().getDisplayMetrics().heightPixels/100)*40; //40%
        mIndicator = mRootView.findViewById(R.id.indicator);

        recyclerView = mRootView.findViewById(R.id.recycler_view);
        // Nested scrolling is turned off so the outer NestedScrollView does all the scrolling, and
        // its scroll listener is what drives paging.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ProductCollectionAdapter(mContext, savePrefer.getLanguage());
        recyclerView.setAdapter(mAdapter);

        mScrollView.setOnScrollChangeListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Tracks the left-most visible page during a swipe, so the next auto-advance
                // continues from where the user left the pager.
                position = i;
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The presenter sets itself as the adapter's click listener, so item taps go through it to
        // the navigation methods below.
        presenter = new HomePresenterImpl(mContext, this, new HomeInteractorImpl(savePrefer), mAdapter);

        // Both branches do the same thing, so the banners and the first collection page are
        // fetched again on every view creation, restored or not.
        if (savedInstanceState != null) {
            presenter.getBanner();
            presenter.getCollectionFirst();
        } else {
            presenter.getBanner();
            presenter.getCollectionFirst();
        }

        return mRootView;
    }

    @Override
    public void onPause() {
        // Stops auto-advancing while paused; onResume posts it again, once, when banners are shown.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (itemsSlideCount > 0) {
            // Any pending post is removed first, so the runnable is never queued twice.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 10000);
        }
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void addLoadingView() {
    }

    @Override
    public void removeLoadingView() {
    }

    @Override
    public void showProductProgress() {
        // The isVisible check keeps the progress dialog away while the fragment is not shown.
        if (isVisible()) FSMProgress.showFSMProgress(mContext);
    }

    @Override
    public void hideProductProgress() {
        if (isVisible()) FSMProgress.hideFSMProgress();
    }

    @Override
    public void onShowMsg(String msg) {
        Helper.AlertDialog(mContext, msg);
    }

    @Override
    public void setBannerItems(MainBannerItemsAdapter banners) {
        if (banners.getCount() > 0) {
            mViewPager.setAdapter(banners);
            mIndicator.setViewPager(mViewPager);

            // The count is stored so the runnable knows where to wrap and onResume knows to
            // restart the timer.
            itemsSlideCount = banners.getCount();
            handler.postDelayed(runnable, 10000);
        }
    }

    @Override
    public void setCollectionItems(List<ProductCollectionRes.Data.Records> items) {
        // The first page replaces the adapter's data; later pages are appended through
        // setCollectionChangeItems.
        mAdapter.setDataItemAndRender(items);
    }

    @Override
    public void setCollectionChangeItems(List<ProductCollectionRes.Data.Records> items) {
        mAdapter.addDataItemAndRender(items);
        isCall = false;
    }

    @Override
    public void goToProductDetailPage(ProductItems.DataEntity.RecordsEntity pItem) {
        Intent intent = new Intent(mContext, ProductDetailActivity.class);
        intent.putExtra("product_key", pItem);
        mContext.startActivity(intent);
    }

    @Override
    public void goToListProductPage(String[] items, String title) {
        Intent intent = new Intent(mContext, ProductListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("product_ids", items);
        mContext.startActivity(intent);
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
        mOffsetX = i;
        mOffsetY = i1;

        int measuredHeight = nestedScrollView.getMeasuredHeight();
        // Height of the scroll view's single content child. For example, a 1000px viewport over
        // 3000px of content triggers a load once the scroll offset reaches 1800.
        int scrollHeight = nestedScrollView.getChildAt(0).getHeight();

        // Load the next page of collections when within 200px of the bottom
        if(measuredHeight + i1 >= (scrollHeight-200) && !isCall) {
            isCall = true;
            presenter.onLoadCollectionMore();
        }
    }

    /**
     * Runs on the fragment's Handler and re-posts itself, giving one banner step every 10 seconds
     * until onPause removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first banner after the last one; in between it advances one page at a
            // time.
            if (position >= itemsSlideCount - 1) {
                // With 3 banners the sequence is 0, 1, 2, 0, …; the wrap happens at index
                // itemsSlideCount - 1.
                position = 0;
            } else {
                position++;
            }

            mViewPager.setCurrentItem(position, true);
            handler.postDelayed(this, 10000);
        }
    };

}
