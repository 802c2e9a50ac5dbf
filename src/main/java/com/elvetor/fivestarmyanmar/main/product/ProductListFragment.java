/*
 * Shows products in a two-column grid for a given array of product id strings. newInstance stores
 * the ids in the fragment arguments, onCreateView reads them back, and onViewCreated builds the
 * adapter over an empty list. It then adds one null placeholder per id, so each cell fetches its
 * own product when it is bound.
 */
package com.elvetor.fivestarmyanmar.main.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.obj.ProductItems;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends Fragment {

    public static final String PRODUCT_IDS = "product_ids";
    RecyclerView mRecyclerView;
    SavePrefer mSavePrefer;
    String[] mProductIds;
    ProductListAdapter mAdapter;
    List<ProductItems.DataEntity.RecordsEntity> mList;
    private ProductListAdapter.ProductClickListener listener;


    /**
     * Use this to create the fragment: mProductIds is set only from these arguments, and
     * onViewCreated reads its length.
     */
    public static ProductListFragment newInstance(String[] ids){
        Bundle args = new Bundle();
        args.putStringArray(PRODUCT_IDS, ids);
        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_with_recycler_view, container, false);
        Bundle arg = getArguments();
        // Created here because onViewCreated, which runs after this method, reads the language
        // from it.
        mSavePrefer = new SavePrefer(getContext());
        if (arg != null){
            mProductIds = arg.getStringArray(PRODUCT_IDS);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setHasFixedSize(true);
        mList = new ArrayList<>();
        // The adapter and this fragment share mList, and the id array is passed on as is, so item
        // positions line up with ids.
        mAdapter = new ProductListAdapter(getContext(),mSavePrefer.getLanguage(), mList, mProductIds);
        mRecyclerView.setAdapter(mAdapter);
        List<ProductItems.DataEntity.RecordsEntity> placeholders = new ArrayList<>();
        // Three ids give three nulls and three cells, and each cell requests its product when
        // bound.
        for (int i = 0; i < mProductIds.length; i++) {
            placeholders.add(null);
        }

        mAdapter.addDataAndRender(placeholders);
    }

    interface GetProductIdsBySlugCallBack{
        void onSuccess(List<String> productIds);
        void onFailed(String msg);
    }

    public void setListener(ProductListAdapter.ProductClickListener listener){
        this.listener = listener;
    }
}
