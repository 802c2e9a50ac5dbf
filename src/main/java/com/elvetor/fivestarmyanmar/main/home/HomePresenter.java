/*
 * Actions the home screen calls on its presenter: the initial fetches, paging, saving and
 * restoring state, and teardown.
 */
package com.elvetor.fivestarmyanmar.main.home;

import android.os.Bundle;

public interface HomePresenter {
    void onResume();
    void getBanner();
    void getProductFirst();
    void getCollectionFirst();
    void onLoadItemsMore(int offset);
    void onLoadCollectionMore();
    void onLoadItemsMore();
    void onItemClicked(int position);
    void saveInstanceState(Bundle savedInstanceState);
    void restoreInstanceState(Bundle savedInstanceState);

    void onShowMsg(String msg);
    void onAddLoadingView();
    void onRemoveLoadingView();
    void onDestroy();
}
