/*
 * Builds the More screen as a three-column grid of tiles for store location, social links and
 * settings, each made of a label string and an icon resource. The adapter sends a tapped tile's
 * label back through onClickMenu. That method compares the label with the same string resources to
 * choose where to go: settings and store location start an activity, and social shows the social
 * dialog fragment.
 */
package com.elvetor.fivestarmyanmar.main.More;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.More.social.SocialDialogFragment;
import com.elvetor.fivestarmyanmar.main.setting.SettingActivity;
import com.elvetor.fivestarmyanmar.main.store_location.StoreLocationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * More Screen
 */
public class MoreFragment extends Fragment implements MoreRecyclerViewAdapter.ClickMenuListener {


    MoreRecyclerViewAdapter mAdapter;
    GridLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;

    public MoreFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        // The order of additions is the order of tiles in the grid, store location first and
        // settings last.
        List<MoreMenu> moreMenuList = new ArrayList<>();
        moreMenuList.add(new MoreMenu(getString(R.string.more_menu_store_location), R.drawable.more_location_icon));
        moreMenuList.add(new MoreMenu(getString(R.string.more_menu_social), R.drawable.more_social_icon));
        moreMenuList.add(new MoreMenu(getString(R.string.more_menu_setting), R.drawable.more_setting_icon));

        // set up views
        mRecyclerView = view.findViewById(R.id.recycler_view);

        // Three spans per row, so the three tiles here fill a single row.
        mLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Passing this fragment as the listener sends every tile tap to onClickMenu below.
        mAdapter = new MoreRecyclerViewAdapter(getContext(), moreMenuList, this);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }


    @Override
    public void onClickMenu(String menu) {
        Log.d("fore-menu", menu);
        // menu setting
        if (menu.equals(getString(R.string.more_menu_setting))) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
        // menu store_location
        else if (menu.equals(getString(R.string.more_menu_store_location))) {
            startActivity(new Intent(getActivity(), StoreLocationActivity.class));
        }
        // menu social
        else if (menu.equals(getString(R.string.more_menu_social))) {
            // The dialog goes into the fragment manager this fragment is attached to, under the
            // tag "tag".
            SocialDialogFragment dialogFragment = new SocialDialogFragment();
            dialogFragment.show(getFragmentManager(), "tag");
        } else if (menu.equals(getString(R.string.more_menu_store_location))) {
            startActivity(new Intent(getActivity(), NewAndActivityActivity.class));
        }
    }
}
