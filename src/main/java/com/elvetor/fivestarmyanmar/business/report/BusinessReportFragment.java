/*
 * Shows the business report screen: a header with the selected outlet name and three totals, and a
 * three-tab pager of lucky-draw, current-campaign and ended-campaign pages. Once the view is
 * built, it creates an interactor and a presenter, attaches itself as the presenter's view, and
 * passes the first outlet in the member shops to onCvIdSelected. The BusinessReportView methods
 * implemented here fill the header, show progress and report failures. Tapping the outlet name or
 * the arrow opens a bottom sheet of all outlets, and picking one hides the sheet and passes that
 * outlet to the presenter. The toolbar menu offers logout behind a confirmation dialog.
 */
package com.elvetor.fivestarmyanmar.business.report;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.report.campaign.current_campaign.BusinessCurrentCampaignFragment;
import com.elvetor.fivestarmyanmar.business.report.campaign.ended_campaign.BusinessEndedCampaignFragment;
import com.elvetor.fivestarmyanmar.business.report.campaign.lucky_draw.LuckyDrawFragment;
import com.elvetor.fivestarmyanmar.dialogs.outlet_names.OutletNamesBottomSheetDialog;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.subscriptionTopic.SubscriptionHelper;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.text.NumberFormat;
import java.util.Locale;

public class BusinessReportFragment extends Fragment implements BusinessReportView,
        OutletNamesBottomSheetDialog.OnOutletNamesItemClickListener {
    private static final String TAG_OUTLET_NAMES_BOTTOM_SHEET_DIALOG = "OUTLET_NAMES_BOTTOM_SHEET_DIALOG";
    private static final String ARGS_MEMBER_SHOPS = "MEMBER_SHOPS";
    private CoordinatorLayout mBusinessReportContentContainer;
    private AppBarLayout mAppbarBusinessReport;
    private CollapsingToolbarLayout mCollapsingToolbarBusinessReport;
    private ConstraintLayout mContainerBusinessReportBar;
    private TextView mTextViewBusinessReportWelcome;
    private TextView mTextViewBusinessReportBusinessId;
    private ImageView mImageViewBusinessReportArrow;
    private TextView mTextViewBusinessReportOnCampaignTopic;
    private TextView mTextViewBusinessReportRedeemedTopic;
    private TextView mTextViewBusinessReportTotalDiscountTopic;
    private TextView mTextViewBusinessReportOnCampaign;
    private TextView mTextViewBusinessReportRedeemed;
    private TextView mTextViewBusinessReportTotalDiscount;
    private Toolbar mBusinessReportToolbar;
    private TabLayout mTabLayoutBusinessReport;
    private ViewPager mViewpagerBusinessReport;

    /**
     * Member shops read from the arguments in onCreate; its record list feeds both the initial
     * selection and the outlet bottom sheet.
     */
    MemberShopsResult.MemberShops mMemberShops;
    /**
     * Created in initPager; setSelectedMemberShop reads its registered page fragments.
     */
    BusinessReportPagerAdapter mPagerAdapter;

    /**
     * Created in onViewCreated and detached in onDestroyView, so it is tied to the view's lifetime
     * rather than the fragment's.
     */
    BusinessReportPresenterImpl mBusinessReportPresenter;

    /**
     * Puts the member shops in the arguments bundle, so they are available again when the
     * framework recreates the fragment.
     */
    public static BusinessReportFragment newInstance(MemberShopsResult.MemberShops memberShops) {
        Bundle args = new Bundle(1);
        args.putParcelable(ARGS_MEMBER_SHOPS, memberShops);
        BusinessReportFragment fragment = new BusinessReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMemberShops = getArguments().getParcelable(ARGS_MEMBER_SHOPS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be looked up and the pager built before the presenter is attached,
        // because showMemberShop writes to the header view and pushes the outlet into the pager's
        // pages.
        initView(view);
        initInstance();
        BusinessReportInteractorImpl businessReportInteractor = new BusinessReportInteractorImpl(getContext());
        mBusinessReportPresenter = new BusinessReportPresenterImpl(businessReportInteractor);
        mBusinessReportPresenter.attachView(this);

        // The first record is selected initially, so the member shops must hold at least one
        // record.
        mBusinessReportPresenter.onCvIdSelected(mMemberShops.getRecords().get(0));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This detach pairs with attachView in onViewCreated; each new view creates a fresh
        // presenter.
        mBusinessReportPresenter.detachView();
    }

    @Override
    public void showLoading() {
        // Progress is shown and hidden through the shared FSMProgress helper, using this
        // fragment's context.
        FSMProgress.showFSMProgress(getContext());
    }

    @Override
    public void hideLoading() {
        FSMProgress.hideFSMProgress();
    }

    @Override
    public void showMemberShop(MemberShopsResult.MemberShops.Records records) {
        mTextViewBusinessReportBusinessId.setText(records.getOutletName());
        setSelectedMemberShop(records);
    }

    @Override
    public void showTotalCampaign(int total) {
        mTextViewBusinessReportOnCampaign.setText(String.valueOf(total));
    }

    @Override
    public void showTotalRedeem(int total) {
        mTextViewBusinessReportRedeemed.setText(String.valueOf(total));
    }

    @Override
    public void showTotalDiscount(int total) {
        // Formats with US grouping regardless of the device locale; for example, 1234567 becomes
        // 1,234,567.
        mTextViewBusinessReportTotalDiscount.setText(NumberFormat.getNumberInstance(Locale.US).format(total));
    }

    @Override
    public void showLoadSummaryCountFailed(String message) {
        Helper.AlertDialog(getContext(), message);
    }

    @Override
    public void showLoadSummaryCountError(Throwable e) {
        // Unlike the failed case, the throwable's detail is not shown; the user sees a fixed
        // unknown-error message.
        Helper.AlertDialog(getContext(), getString(R.string.business_unknown_error_occurred));
    }

    @Override
    public void onOutletNamesClick(MemberShopsResult.MemberShops.Records records) {

        // The sheet is hidden first, then the chosen outlet goes through the same presenter path
        // as the initial selection.
        OutletNamesBottomSheetDialog.hideDialog(this, TAG_OUTLET_NAMES_BOTTOM_SHEET_DIALOG);
        mBusinessReportPresenter.onCvIdSelected(records);
    }

    /**
     * Shared by the outlet-name text and the arrow image, so both open the same sheet listing
     * every member shop record.
     */
    private View.OnClickListener mOnShowOutletNamesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OutletNamesBottomSheetDialog.showDialog(BusinessReportFragment.this, mMemberShops.getRecords(), TAG_OUTLET_NAMES_BOTTOM_SHEET_DIALOG);
        }
    };

    private void initView(View view) {
        mBusinessReportContentContainer = view.findViewById(R.id.business_report_content_container);
        mAppbarBusinessReport = view.findViewById(R.id.appbar_business_report);
        mCollapsingToolbarBusinessReport = view.findViewById(R.id.collapsing_toolbar_business_report);
        mContainerBusinessReportBar = view.findViewById(R.id.container_business_report_bar);
        mTextViewBusinessReportWelcome = view.findViewById(R.id.textview_business_report_welcome);
        mTextViewBusinessReportBusinessId = view.findViewById(R.id.textview_business_report_business_id);
        mImageViewBusinessReportArrow = view.findViewById(R.id.imageview_business_report_arrow);
        mTextViewBusinessReportOnCampaignTopic = view.findViewById(R.id.textview_business_report_on_campaign_topic);
        mTextViewBusinessReportRedeemedTopic = view.findViewById(R.id.textview_business_report_redeemed_topic);
        mTextViewBusinessReportTotalDiscountTopic = view.findViewById(R.id.textview_business_report_total_discount_topic);
        mTextViewBusinessReportOnCampaign = view.findViewById(R.id.textview_business_report_on_campaign);
        mTextViewBusinessReportRedeemed = view.findViewById(R.id.textview_business_report_redeemed);
        mTextViewBusinessReportTotalDiscount = view.findViewById(R.id.textview_business_report_total_discount);
        mBusinessReportToolbar = view.findViewById(R.id.business_report_toolbar);
        mTabLayoutBusinessReport = view.findViewById(R.id.tablayout_business_report);
        mViewpagerBusinessReport = view.findViewById(R.id.viewpager_business_report);
    }

    /**
     * initToolbar needs the views found by initView, and initPager must run before any record
     * reaches setSelectedMemberShop.
     */
    private void initInstance() {
        initToolbar();
        initPager();
    }

    private void initToolbar() {
        mBusinessReportToolbar.inflateMenu(R.menu.campaign_menu);
        mBusinessReportToolbar.setOnMenuItemClickListener(mOnMenuItemClickListener);
        mTextViewBusinessReportBusinessId.setOnClickListener(mOnShowOutletNamesClickListener);
        mImageViewBusinessReportArrow.setOnClickListener(mOnShowOutletNamesClickListener);


        mCollapsingToolbarBusinessReport.setTitle(getString(R.string.business_report));
        // The title is transparent while the bar is expanded and white once it collapses, so it
        // appears only when the header scrolls away.
        mCollapsingToolbarBusinessReport.setExpandedTitleColor(Color.TRANSPARENT);
        mCollapsingToolbarBusinessReport.setCollapsedTitleTextColor(Color.WHITE);
    }

    private Toolbar.OnMenuItemClickListener mOnMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Only the logout item is handled; other ids return false, so they are not consumed.
            boolean handled = false;
            switch (menuItem.getItemId()) {
                case R.id.menu_campaign_log_out:
                    handled = true;
                    showLogoutConfirmationDialog();
                    break;
            }
            return handled;
        }
    };

    private void initPager() {
        // The string array supplies the tab titles by position and needs at least three entries to
        // match the adapter's count.
        String[] businessReportViewPager = getResources().getStringArray(R.array.business_report_view_pager);
        mPagerAdapter = new BusinessReportPagerAdapter(getChildFragmentManager(), businessReportViewPager);
        mViewpagerBusinessReport.setAdapter(mPagerAdapter);
        // With three pages and a limit of 3, the ViewPager never destroys an off-screen page, so
        // all three tab fragments stay alive while switching tabs.
        mViewpagerBusinessReport.setOffscreenPageLimit(3);
        // The tabs take their labels from the adapter's page titles.
        mTabLayoutBusinessReport.setupWithViewPager(mViewpagerBusinessReport);
        mTabLayoutBusinessReport.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Positions 0, 1 and 2 must match the order in BusinessReportPagerAdapter.getItem, or the
     * casts would meet the wrong fragment type.
     */
    private void setSelectedMemberShop(MemberShopsResult.MemberShops.Records records) {
        ((LuckyDrawFragment) mPagerAdapter.getRegisteredFragment(0)).setSelectedMemberShop(records);
        ((BusinessCurrentCampaignFragment) mPagerAdapter.getRegisteredFragment(1)).setSelectedMemberShop(records);
        ((BusinessEndedCampaignFragment) mPagerAdapter.getRegisteredFragment(2)).setSelectedMemberShop(records);
    }


    /**
     * Yes calls SubscriptionHelper.unSubscribeBusinessTopic with a fresh SavePrefer, dismisses the
     * dialog and finishes the hosting activity; No only dismisses the dialog.
     */
    void showLogoutConfirmationDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.txt_logout_confirm)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SubscriptionHelper.unSubscribeBusinessTopic(new SavePrefer(getContext()));
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
}
