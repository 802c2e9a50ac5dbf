/*
 * Shows one lucky draw's count, title, HTML description, start and end dates and banner image,
 * choosing Myanmar or English text and image from the saved language. The draw arrives as a
 * fragment argument, is kept in onSaveInstanceState, and is read back in onViewCreated before
 * initView binds the views and setUpView fills them. When the campaign has ended, the image is
 * darkened and an end label is shown. A winner-list section also appears if there are winners, and
 * its button opens the ranking screen with the same draw.
 */
package com.elvetor.fivestarmyanmar.business.report.lucky_draw_detail;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.report.lucky_draw_winner_list.BusinessReportLuckyDrawRankingActivity;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDraw;
import com.elvetor.fivestarmyanmar.utility.DateTimeUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.util.Calendar;
import java.util.Date;

public class BusinessReportLuckyDrawDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Key for both the fragment argument and the saved state; the host activity also uses it for
     * its intent extra.
     */
    public static final String KEY_SELECTED_LUCKY_DRAW = "KEY_SELECTED_LUCKY_DRAW";
    private BusinessLuckyDraw luckyDraw;
    private Calendar calendar;
    private TextView mBusinessReportDetailEndDatePicker;
    private Button mBtnViewRankingList;
    private Toolbar mBusinessReportDetailToolbar;
    private TextView mBusinessReportDetailRedeemedAmountText;
    private SavePrefer savePrefer;
    private TextView mBusinessLuckyDrawDetail;
    private ImageView mImageViewLuckyDraw;
    private TextView mBusinessLuckyDrawName;
    private TextView mBusinessLuckyDrawCount;
    private TextView mBusinessLuckyDrawEndLabel;
    private TextView mBusinessLuckyDrawDate;
    private ConstraintLayout mViewWinnerList;
    private String mLangTmp;

    /**
     * The draw is kept in the arguments bundle, so the framework can rebuild the fragment with it
     * when it recreates the fragment.
     */
    public static BusinessReportLuckyDrawDetailFragment newInstance(@NonNull BusinessLuckyDraw luckyDraw) {
        BusinessReportLuckyDrawDetailFragment businessReportLuckyDrawDetailFragment = new BusinessReportLuckyDrawDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SELECTED_LUCKY_DRAW, luckyDraw);
        businessReportLuckyDrawDetailFragment.setArguments(bundle);
        return businessReportLuckyDrawDetailFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the draw here lets onViewCreated take this copy instead of the arguments after
        // recreation.
        outState.putParcelable(KEY_SELECTED_LUCKY_DRAW, luckyDraw);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_report_lucky_draw_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle bundle = getArguments();
        // Saved state is used before the arguments; both hold the draw under the same key.
        if (savedInstanceState != null) {
            luckyDraw = savedInstanceState.getParcelable(KEY_SELECTED_LUCKY_DRAW);
        } else {
            luckyDraw = bundle.getParcelable(KEY_SELECTED_LUCKY_DRAW);
        }

        // savePrefer must be set before initView, because setUpView and showImage read the
        // language from it.
        savePrefer = new SavePrefer(view.getContext());

        // initView ends by calling setUpView, so luckyDraw must already be assigned at this point.
        initView(view);
        initToolbar();

        if (getArguments() == null) {
            getActivity().finish();
            return;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // In initView, only the winner-list button is given this listener.
        switch (v.getId()) {
            case R.id.button_lucky_draw_view_winner_list:
                BusinessReportLuckyDrawRankingActivity.start(getContext(), luckyDraw);
                break;
        }
    }

    private void initView(View view) {
        mBusinessReportDetailToolbar = view.findViewById(R.id.business_report_detail_toolbar);

        mBusinessLuckyDrawDetail = view.findViewById(R.id.textview_lucky_draw_detail);
        mBusinessLuckyDrawName = view.findViewById(R.id.textview_lucky_draw_name);
        mBusinessLuckyDrawCount = view.findViewById(R.id.textview_lucky_draw_count);
        mBusinessLuckyDrawEndLabel = view.findViewById(R.id.textview_lucky_draw_end_of_campaign);
        mBusinessLuckyDrawDate = view.findViewById(R.id.textview_lucky_draw_date);

        mBtnViewRankingList = view.findViewById(R.id.button_lucky_draw_view_winner_list);

        mImageViewLuckyDraw = view.findViewById(R.id.imageview_lucky_draw);
        mViewWinnerList = view.findViewById(R.id.view_winner_list);

        mBtnViewRankingList.setOnClickListener(this);

        // Lets the description TextView scroll its own text when the text is taller than the view.
        mBusinessLuckyDrawDetail.setMovementMethod(new ScrollingMovementMethod());

        setUpView(luckyDraw);
    }

    /**
     * Fills every bound view from the draw. It needs initView to have bound the views and
     * savePrefer to be set.
     */
    @SuppressLint("SetTextI18n")
    public void setUpView(BusinessLuckyDraw luckyDraw) {
        mBusinessLuckyDrawCount.setText(String.valueOf(luckyDraw.getNumber()));

        String htmlDetail = null;

        // Only the exact code "my" selects the _mm title and description; any other language uses
        // the English fields.
        if (savePrefer.getLanguage().equals("my")) {
            mBusinessLuckyDrawName.setText(luckyDraw.getTitle_mm());
            htmlDetail = luckyDraw.getDescription_mm();
        } else{
            mBusinessLuckyDrawName.setText(luckyDraw.getTitle_en());
            htmlDetail = luckyDraw.getDescription_en();
        }

        // From API 24 fromHtml takes a flags argument. FROM_HTML_MODE_LEGACY gives the same
        // parsing as the one-argument form used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mBusinessLuckyDrawDetail.setText(Html.fromHtml(htmlDetail, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mBusinessLuckyDrawDetail.setText(Html.fromHtml(htmlDetail));
        }
        //set width height photo
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ViewGroup.LayoutParams layoutParam = mImageViewLuckyDraw.getLayoutParams();
        // Makes the banner 16:9 from the screen width. Integer division runs first, so a width of
        // 1080 gives 1080 / 16 = 67, times 9 = 603 rather than 607.
        layoutParam.height = metrics.widthPixels / 16 * 9;
        // The params object was edited in place, so requestLayout is needed for the new height to
        // be applied.
        mImageViewLuckyDraw.requestLayout();

        //set view if end of campaign
        if (luckyDraw.isEndOfCampaign()) {
            // DARKEN with the translucent dark colour dims the banner of an ended campaign.
            // Nothing here hides the label or the winner section, so for a running campaign they
            // keep whatever visibility the layout gives them.
            mImageViewLuckyDraw.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBlackAlphaDark), PorterDuff.Mode.DARKEN);
            mBusinessLuckyDrawEndLabel.setVisibility(View.VISIBLE);

            //show view winner list
            if (!luckyDraw.getWinnerList().isEmpty()) {
                // The winner section is made visible only when the campaign has ended and has at
                // least one winner.
                mViewWinnerList.setVisibility(View.VISIBLE);
            }
        }

        // Start and end are passed to Date(long), which reads them as milliseconds since the
        // epoch. Both are then formatted by DateTimeUtils into one "start label date - end label
        // date" line.
        Date startCampaign = new Date(luckyDraw.getStartOfCampaign());
        Date endCampaign = new Date(luckyDraw.getEndOfCampaign());
        mBusinessLuckyDrawDate.setText(getContext().getString(R.string.business_report_lucky_draw_start) + " " + DateTimeUtils.pareToPickerDateFormat(startCampaign) + " - " +
                getContext().getString(R.string.business_report_lucky_draw_end) + " " + DateTimeUtils.pareToPickerDateFormat(endCampaign));
        // The image is loaded last, after the banner height has been set.
        showImage(luckyDraw);
    }

    private void initToolbar() {
        mBusinessReportDetailToolbar.setTitle(R.string.business_report_lucky_draw_detail_title);
        mBusinessReportDetailToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mBusinessReportDetailToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the host activity rather than popping this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showImage(BusinessLuckyDraw luckyDraw) {
        String imageUrl;
        // Follows the same rule as the text: the Myanmar image only for the exact code "my",
        // otherwise the English image.
        if (savePrefer.getLanguage().equals("my")) {
            imageUrl = luckyDraw.getImage_mm();
        } else {
            imageUrl = luckyDraw.getImage_en();
        }

        // Glide shows the placeholder while loading, crops the image to fill the 16:9 view, and
        // caches it on disk with DiskCacheStrategy.ALL.
        Glide.with(getContext())
                .load(imageUrl)
                .placeholder(R.drawable.placehoder_image_product)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImageViewLuckyDraw);
    }
}
