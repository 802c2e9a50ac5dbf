/*
 * A bottom sheet that lists report months and emails the export for the month the user picks.
 * newInstance puts the months, cvid and campaign id into the fragment arguments. onViewCreated
 * binds the views, creates its own interactor and presenter, fills the month list and gives both
 * ids to the presenter. It dismisses the sheet when arguments are absent. The send label passes
 * the adapter's selected month to the presenter, which calls back into the progress, error,
 * missing-month and success methods here.
 */
package com.elvetor.fivestarmyanmar.business.report.detail.send_email;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.adapter.BusinessReportExportBottomSheetAdapter;
import com.elvetor.fivestarmyanmar.obj.BusinessMonthReport;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.Helper;

import java.util.ArrayList;
import java.util.List;

public class BusinessExportBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, BusinessExportBottomSheetView {

    public static final String FRAGMENT_TAG = "BusinessExportBottomSheetDialogFragment";

    /**
     * Argument key for the month list, which is read back only inside this class.
     */
    private static final String KEY_MONTH_REPORT = "KEY_MONTH_REPORT";

    /**
     * Argument key under which newInstance stores the cvid.
     */
    public static final String KEY_CVID = "KEY_SELECTED_MEMBER_SHOP";

    /**
     * Argument key under which newInstance stores the campaign id.
     */
    public static final String KEY_CAMPAIGN_ID = "KEY_SELECTED_BUSINESS_CAMPAIGN";

    private RecyclerView mRecyclerView;

    /**
     * Shows the months and keeps the selection that the send label reads.
     */
    BusinessReportExportBottomSheetAdapter mExportBottomSheetAdapter;

    private BusinessExportBottomSheetPresenter mPresenter;

    /**
     * The months are taken as an ArrayList because Bundle.putParcelableArrayList requires one, so
     * BusinessMonthReport must be Parcelable.
     */
    public static BusinessExportBottomSheetDialogFragment newInstance(String cvid, String campaignId, ArrayList<BusinessMonthReport> dates) {
        BusinessExportBottomSheetDialogFragment bottomSheetDialogFragment = new BusinessExportBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_MONTH_REPORT, dates);
        args.putString(KEY_CVID, cvid);
        args.putString(KEY_CAMPAIGN_ID, campaignId);
        bottomSheetDialogFragment.setArguments(args);
        return bottomSheetDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_business_export_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView must run first because initAdapter uses the RecyclerView it finds.
        bindView(view);
        BusinessExportBottomSheetInteractorImp interactor = new BusinessExportBottomSheetInteractorImp(getContext());
        mPresenter = new BusinessExportBottomSheetPresenterImp(interactor);
        // The view is attached before the ids are set, so a send request always finds a view.
        mPresenter.attachView(this);
        if (getArguments() != null) {
            initAdapter(getArguments().getParcelableArrayList(KEY_MONTH_REPORT));
            mPresenter.setCVID(getArguments().getString(KEY_CVID));
            mPresenter.setCampaignID(getArguments().getString(KEY_CAMPAIGN_ID));
        } else {
            // Without arguments there are no months or ids to work with, so the sheet closes
            // itself.
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer that comes after the sheet is gone is dropped by the presenter.
        mPresenter.detachView(this);
    }

    void bindView(View view) {

        TextView mBusinessReportExportTextView = view.findViewById(R.id.business_report_export_text_view);
        TextView mBusinessReportSendMailTextView = view.findViewById(R.id.business_report_send_mail_text_view);
        mRecyclerView = view.findViewById(R.id.business_report_month_recycler);
        mBusinessReportExportTextView.setOnClickListener(this);
        mBusinessReportSendMailTextView.setOnClickListener(this);
    }

    private void initAdapter(List<BusinessMonthReport> dates) {
        mExportBottomSheetAdapter = new BusinessReportExportBottomSheetAdapter(dates);
        // A divider is drawn between rows, and a vertical linear layout lists the months top to
        // bottom.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mExportBottomSheetAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_report_export_text_view:
                // The export label only closes the sheet. Sending is done from the mail label.
                dismiss();
                break;
            case R.id.business_report_send_mail_text_view:
                // An empty selected-month string counts as no choice, and the presenter then shows
                // the missing-month message instead of sending.
                mPresenter.sendEmail(mExportBottomSheetAdapter.getSelectedMonth());
                break;
        }
    }

    @Override
    public void showProgressDialog() {
        // The progress indicator is tied to the host activity, and hideProgressDialog removes it
        // again.
        FSMProgress.showFSMProgress(getActivity());
    }

    @Override
    public void hideProgressDialog() {
        FSMProgress.hideFSMProgress();
    }

    @Override
    public void showError(String error) {
        Helper.AlertDialog(getContext(), error);
    }

    @Override
    public void sendEmailSuccess() {
        Helper.AlertDialog(getContext(), getString(R.string.business_report_export_send_email_success));
        // The sheet closes after the success alert is shown.
        dismiss();
    }

    @Override
    public void showNonSelectedMonth() {
        Helper.AlertDialog(getContext(), getString(R.string.business_report_export_non_selected_month));
    }
}
