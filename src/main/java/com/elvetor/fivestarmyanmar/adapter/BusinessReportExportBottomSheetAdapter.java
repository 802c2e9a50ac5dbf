package com.elvetor.fivestarmyanmar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.obj.BusinessMonthReport;

import java.util.List;

/**
 * Single-choice list of report months: tapping a row checks it and unchecks every other row. The
 * check state is kept on the BusinessMonthReport objects themselves.
 */
public class BusinessReportExportBottomSheetAdapter extends RecyclerView.Adapter<BusinessReportExportBottomSheetAdapter.ViewHolder> {

    private List<BusinessMonthReport> mMonths;

    /**
     * The list is held by reference, not copied.
     */
    public BusinessReportExportBottomSheetAdapter(List<BusinessMonthReport> months) {
        mMonths = months;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_business_report_month, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BusinessMonthReport month = mMonths.get(position);
        holder.mMonthText.setText(month.getMonth());
        holder.mMonthText.setChecked(month.isChecked());
    }

    @Override
    public int getItemCount() {
        return mMonths == null ? 0 : mMonths.size();
    }

    /**
     * Returns the month string of the checked row, or "" when no row is checked; never null.
     */
    public String getSelectedMonth() {
        if (mMonths != null) {
            for (BusinessMonthReport month : mMonths) {
                if (month.isChecked() && month.getMonth() != null) {
                    return month.getMonth();
                }
            }
        }
        return "";
    }

    private void selectMonth(int position) {
        for (int i = 0; i < mMonths.size(); i++) {
            mMonths.get(i).setChecked(i == position);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CheckedTextView mMonthText;

        public ViewHolder(View itemView) {
            super(itemView);
            mMonthText = itemView.findViewById(R.id.business_report_month_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION (-1) while a layout is pending; such a tap is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        selectMonth(position);
                    }
                }
            });
        }
    }
}
