/*
 * Handles the home screen's logic between HomeView and HomeInteractor. It starts the fetches,
 * drops collections that have no products, and pages further using a running count kept by the
 * adapter. It also sends adapter clicks on to the view's navigation methods. Each callback checks
 * whether homeView is null, and onDestroy sets it to null, so responses that arrive after teardown
 * are ignored.
 */
package com.elvetor.fivestarmyanmar.main.home;

import android.content.Context;
import android.os.Bundle;

import com.elvetor.fivestarmyanmar.adapter.MainBannerItemsAdapter;
import com.elvetor.fivestarmyanmar.adapter.ProductCollectionAdapter;
import com.elvetor.fivestarmyanmar.main.product.model.ProductCollectionRes;
import com.elvetor.fivestarmyanmar.obj.ProductItems;
import com.elvetor.fivestarmyanmar.utility.Helper;

import java.util.ArrayList;
import java.util.List;

public class HomePresenterImpl implements HomePresenter, HomeInteractor.OnFinishedListener, ProductCollectionAdapter.ItemClickListener {
    private HomeView homeView;
    private HomeInteractor homeInteractor;
    private Context mContext;

    private ProductCollectionAdapter mAdapter;
    /**
     * Total number of collections, taken from the first page; paging stops once the adapter's
     * count reaches it.
     */
    private int mSummaryCount;
    /**
     * Page size for every collection and product request.
     */
    private int mLimit = 10;
    private int mOffset = 0;

    HomePresenterImpl(Context context, HomeView homeView, HomeInteractor interactor, ProductCollectionAdapter adapter) {
        this.homeView = homeView;
        this.mContext = context;
        this.homeInteractor = interactor;
        this.mAdapter = adapter;
        this.mAdapter.setClickListener(this);
    }

    @Override
    public void onResume() {
        if (homeView != null) {
            homeView.showProductProgress();
        }
    }

    @Override
    public void getBanner() {
        homeView.showProductProgress();
        homeInteractor.getBannerItem(mContext, this);
    }

    @Override
    public void getProductFirst() {
        if (homeView != null) {
            homeInteractor.getProductItem(mContext, this, 0, mLimit);
        }
    }

    @Override
    public void getCollectionFirst() {
        if (homeView != null) {
            homeInteractor.getCollectionItem(mContext, this, 0, mLimit);
        }
    }

    @Override
    public void onLoadItemsMore(int offset) {
        homeInteractor.getProductItem(mContext, this, offset, mLimit);
    }

    @Override
    public void onLoadCollectionMore() {
        if(mAdapter.getCountCollectionIncludeZeroProduct()<mSummaryCount){
            // The next offset is the number of collections received so far, including the ones the
            // filter dropped. For example, if the first page has 10 records and 3 are empty, 7 are
            // shown but the offset becomes 10; with a total of 25, the next request covers records
            // 10 to 19.
            mOffset = mAdapter.getCountCollectionIncludeZeroProduct();
            homeInteractor.getCollectionItem(mContext, this, mOffset, mLimit);
        }
    }

    @Override
    public void onLoadItemsMore() {
        if(mAdapter.getCountCollectionIncludeZeroProduct()<mSummaryCount){
            mOffset = mAdapter.getCountCollectionIncludeZeroProduct();
            homeInteractor.getProductItem(mContext, this, mOffset, mLimit);
        }
    }

    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public void onClickItem(ProductItems.DataEntity.RecordsEntity pItem) {
        homeView.goToProductDetailPage(pItem);
    }

    @Override
    public void onClickViewAll(String[] ids, String title) {
        homeView.goToListProductPage(ids, title);
    }

    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
        // Saves the paging position under the keys "offset" and "limit"; restoreInstanceState
        // reads the same keys.
        savedInstanceState.putInt("offset",mOffset);
        savedInstanceState.putInt("limit",mLimit);
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        mOffset = savedInstanceState.getInt("offset");
        mLimit = savedInstanceState.getInt("limit");
    }

    @Override
    public void onShowMsg(String msg) {
        Helper.AlertDialog(mContext, msg);
    }

    @Override
    public void onDestroy() {
        // Progress is hidden before the view reference is cleared, because this is the last point
        // at which the view can be reached.
        homeView.hideProductProgress();
        homeView = null;
    }

    @Override
    public void onAddLoadingView() {
        if (homeView != null) {
            homeView.addLoadingView();
        }
    }

    @Override
    public void onRemoveLoadingView() {
        if (homeView != null) {
            homeView.removeLoadingView();
        }
    }

    @Override
    public void onFinishedFromGetBanner(MainBannerItemsAdapter banners) {
        if (homeView != null) {
            homeView.setBannerItems(banners);
            homeView.hideProductProgress();
        }
    }

    @Override
    public void onFinishedFromGetCollection(List<ProductCollectionRes.Data.Records> items, int summaryCount) {
        if (homeView != null) {
            items = filterOnlyHaveProductCollection(items, true);
            this.mSummaryCount = summaryCount;
            // If every collection on the first page was empty, the next page is requested at once,
            // and its results arrive through onFinishedFromGetCollectionMore.
            if (items.size()==0) {
                onLoadCollectionMore();
            } else {
                homeView.setCollectionItems(items);
                homeView.hideProductProgress();
            }
        }
    }

    @Override
    public void onFinishedFromGetCollectionMore(List<ProductCollectionRes.Data.Records> items) {
        if (homeView != null) {
            // The filter also advances the adapter's count for these records, which moves the
            // offset for the next load-more forward.
            items = filterOnlyHaveProductCollection(items, true);
            homeView.setCollectionChangeItems(items);
            homeView.hideProductProgress();
        }
    }

    @Override
    public void onFinishedChangeAddLoadingView() {
        if (homeView != null) {
            homeView.addLoadingView();
        }
    }

    @Override
    public void onFinishedChangeRemoveLoadingView() {
        if (homeView != null) {
            homeView.removeLoadingView();
        }
    }

    @Override
    public void onFailed(String msg) {
        if (homeView != null) {
            homeView.hideProductProgress();
            homeView.onShowMsg(msg);
        }
    }

    /**
     * Keeps records whose content array has at least one entry. It calls mAdapter.addCountItem for
     * every record, kept or not, so paging offsets follow the server's record positions. With
     * filter false the input is returned as it is and nothing is counted.
     */
    private List<ProductCollectionRes.Data.Records> filterOnlyHaveProductCollection(List<ProductCollectionRes.Data.Records> records, Boolean filter) {
        List<ProductCollectionRes.Data.Records> newRecords = new ArrayList<>();

        if(!filter) {
            return records;
        }

        for (ProductCollectionRes.Data.Records record : records) {
            if (record.getContent() != null && record.getContent().length >= 1) {
                newRecords.add(record);
            }
            mAdapter.addCountItem();
        }

        return newRecords;
    }
}
