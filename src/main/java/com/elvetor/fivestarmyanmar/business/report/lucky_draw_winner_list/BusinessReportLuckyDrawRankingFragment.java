/*
 * Lists the winners of one lucky draw under its darkened banner and title, both chosen from the
 * saved language. The draw comes from the fragment arguments, or from saved state after
 * recreation. onViewCreated then binds the views and fills the header, sets up the toolbar,
 * creates the list adapter, and finally loads the draw's winner list into it. The adapter must
 * exist before addAll, so initInstance has to run before that call.
 */
package com.elvetor.fivestarmyanmar.business.report.lucky_draw_winner_list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.report.lucky_draw_winner_list.recyclerview_lucky_draw.BusinessLuckyDrawWinnerAdapter;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDraw;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

public class BusinessReportLuckyDrawRankingFragment extends Fragment {

    /**
     * Key for the argument, the saved state and the host activity's intent extra.
     */
    public static final String KEY_SELECTED_LUCKY_DRAW = "KEY_SELECTED_LUCKY_DRAW";
    private BusinessLuckyDraw luckyDraw;
    RecyclerView mRecyclerView;
    BusinessLuckyDrawWinnerAdapter mBusinessLuckyDrawAdapter;
    private Toolbar mBusinessReportDetailToolbar;
    private TextView mLuckyDrawName;
    private ImageView mImageViewLuckyDraw;
    private SavePrefer savePrefer;

    /**
     * The draw is kept in the arguments, so the framework can recreate the fragment with it.
     */
    public static BusinessReportLuckyDrawRankingFragment newInstance(@NonNull BusinessLuckyDraw luckyDraw) {
        BusinessReportLuckyDrawRankingFragment businessReportLuckyDrawRankingFragment = new BusinessReportLuckyDrawRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SELECTED_LUCKY_DRAW, luckyDraw);
        businessReportLuckyDrawRankingFragment.setArguments(bundle);
        return businessReportLuckyDrawRankingFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the draw so onViewCreated can restore it after recreation.
        outState.putParcelable(KEY_SELECTED_LUCKY_DRAW, luckyDraw);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_lucky_draw_winner_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle bundle = getArguments();
        if (savedInstanceState != null) {
            luckyDraw = savedInstanceState.getParcelable(KEY_SELECTED_LUCKY_DRAW);
        } else {
            luckyDraw = bundle.getParcelable(KEY_SELECTED_LUCKY_DRAW);
        }

        // Must be set before initView, which reads the language from it to pick the title and the
        // image.
        savePrefer = new SavePrefer(view.getContext());

        initView(view);
        initToolbar();
        initInstance();

        SavePrefer savePrefer = new SavePrefer(getContext());
        // Fills the list once, from the draw's winner list; nothing else here reloads it.
        mBusinessLuckyDrawAdapter.addAll(luckyDraw.getWinnerList());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView(View view) {
        mBusinessReportDetailToolbar = view.findViewById(R.id.business_report_detail_toolbar);
        mRecyclerView = view.findViewById(R.id.recycler_view_lucky_draw_winner);

        mLuckyDrawName = view.findViewById(R.id.textview_lucky_draw_name);
        mImageViewLuckyDraw = view.findViewById(R.id.imageview_lucky_draw);

        // Unlike the detail screen, the dark filter is applied here on every display, with no
        // end-of-campaign check.
        mImageViewLuckyDraw.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBlackAlphaDark), PorterDuff.Mode.DARKEN);

        // Only the exact code "my" selects the Myanmar title; any other value uses English.
        if (savePrefer.getLanguage().equals("my")) {
            mLuckyDrawName.setText(luckyDraw.getTitle_mm());
        } else {
            mLuckyDrawName.setText(luckyDraw.getTitle_en());
        }

        // The screen width comes from the WindowManager service. The banner height is 9/16 of it
        // with division first, so a width of 720 gives 720 / 16 = 45, times 9 = 405.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        ViewGroup.LayoutParams layoutParam = mImageViewLuckyDraw.getLayoutParams();
        layoutParam.height = metrics.widthPixels / 16 * 9;
        mImageViewLuckyDraw.requestLayout();
        showImage(luckyDraw);
    }

    private void initToolbar() {
        mBusinessReportDetailToolbar.setTitle(R.string.business_report_lucky_draw_winner_list);
        mBusinessReportDetailToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mBusinessReportDetailToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the host activity rather than popping this fragment.
                getActivity().finish();
            }
        });
    }

    private void initInstance() {
        // Tells RecyclerView that adapter content changes do not change the list view's own size,
        // so it need not ask its parent for a new layout on each change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mBusinessLuckyDrawAdapter = new BusinessLuckyDrawWinnerAdapter();
        mRecyclerView.setAdapter(mBusinessLuckyDrawAdapter);
    }

    private void showImage(BusinessLuckyDraw luckyDraw) {
        String imageUrl;
        // The Myanmar image is used only for the exact code "my"; otherwise the English image is
        // used.
        if (savePrefer.getLanguage().equals("my")) {
            imageUrl = luckyDraw.getImage_mm();
        } else {
            imageUrl = luckyDraw.getImage_en();
        }
        // Glide shows the placeholder while loading, crops the image to fill the 16:9 banner, and
        // caches it on disk with DiskCacheStrategy.ALL.
        Glide.with(getContext())
                .load(imageUrl)
                .placeholder(R.drawable.placehoder_image_product)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImageViewLuckyDraw);
    }
}
