/*
 * Callbacks the presenter uses to update the home screen: progress and messages, banner and
 * collection data, and navigation to product pages.
 */
package com.elvetor.fivestarmyanmar.main.home;

import com.elvetor.fivestarmyanmar.adapter.MainBannerItemsAdapter;
import com.elvetor.fivestarmyanmar.main.product.model.ProductCollectionRes;
import com.elvetor.fivestarmyanmar.obj.ProductItems;

import java.util.List;

public interface HomeView {
    void addLoadingView();
    void removeLoadingView();

    void showProductProgress();
    void hideProductProgress();
    void onShowMsg(String msg);

    void setBannerItems(MainBannerItemsAdapter banners);
    /**
     * Replaces the collection list; used for the first page.
     */
    void setCollectionItems(List<ProductCollectionRes.Data.Records> records);
    /**
     * Appends to the collection list; used for each later page.
     */
    void setCollectionChangeItems(List<ProductCollectionRes.Data.Records> records);
    void goToProductDetailPage(ProductItems.DataEntity.RecordsEntity pItem);
    void goToListProductPage(String[] ids, String title);
}
