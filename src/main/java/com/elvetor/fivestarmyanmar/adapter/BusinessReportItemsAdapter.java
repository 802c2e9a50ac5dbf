/*
 * Keeps redeemed-code records and progress markers in one untyped list and derives each row's view
 * type from the element's class, so the list contents alone decide what is drawn. Callers page
 * data in with addAll, show a spinner with addLoading while a fetch runs and take it away with
 * removeLoading; clear empties everything. Each change sends the narrowest notice it can (a range
 * insert, a single insert or single removals) except clear, which redraws all rows.
 */
package com.elvetor.fivestarmyanmar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.custom.recyclerview.ProgressItem;
import com.elvetor.fivestarmyanmar.custom.recyclerview.viewholders.LoadingProgressViewHolder;
import com.elvetor.fivestarmyanmar.obj.BusinessReportResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Redeemed-code rows of the report detail (reward code, customer name and redeem time), plus at
 * most one load-more progress row at the end.
 */
public class BusinessReportItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only used to tell the two holder kinds apart; the numbers carry no meaning beyond being
     * distinct.
     */
    private static final int RECORD_ITEM_TYPE = 1;
    private static final int LOADING_ITEM_TYPE = 2;

    /**
     * Holds both RecordsBean and ProgressItem objects; onBindViewHolder casts by position, so a
     * row's holder type and its element class must always agree.
     */
    private List<Object> mItems = new ArrayList<>();

    public void addAll(List<BusinessReportResult.DataBean.RecordsBean> records) {
        // A null or empty page changes nothing and sends no notice.
        if (records == null || records.isEmpty()) {
            return;
        }
        // Read before adding, so the notified range starts at the first new row.
        final int positionStart = mItems.size();
        mItems.addAll(records);
        notifyItemRangeInserted(positionStart, records.size());
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void addLoading() {
        // Only the last row is checked, so a second call while a spinner is already at the end
        // adds nothing.
        if (!mItems.isEmpty() && mItems.get(mItems.size() - 1) instanceof ProgressItem) {
            return;
        }
        mItems.add(new ProgressItem());
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Safe to call when no progress row is shown.
     */
    public void removeLoading() {
        // walk backwards so removals don't shift the indexes still to visit
        for (int i = mItems.size() - 1; i >= 0; i--) {
            // Removes every progress row, not just the first one found, and notifies each removal
            // at its own index.
            if (mItems.get(i) instanceof ProgressItem) {
                mItems.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, after addAll of 10 records and then addLoading, positions 0 to 9 are
        // RECORD_ITEM_TYPE and position 10 is LOADING_ITEM_TYPE.
        return mItems.get(position) instanceof ProgressItem ? LOADING_ITEM_TYPE : RECORD_ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOADING_ITEM_TYPE) {
            return LoadingProgressViewHolder.createViewHolder(parent);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_business_report, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the view type; a progress row's holder is
        // bound with no data.
        if (holder instanceof RecordViewHolder) {
            BusinessReportResult.DataBean.RecordsBean record = (BusinessReportResult.DataBean.RecordsBean) mItems.get(position);
            ((RecordViewHolder) holder).mRewardCodeText.setText(record.getReward_code());
            ((RecordViewHolder) holder).mNameText.setText(record.getName());
            ((RecordViewHolder) holder).mRedeemedTimeText.setText(record.getRedeemed_time());
        } else if (holder instanceof LoadingProgressViewHolder) {
            ((LoadingProgressViewHolder) holder).bind();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView mRewardCodeText;
        TextView mNameText;
        TextView mRedeemedTimeText;

        RecordViewHolder(View itemView) {
            super(itemView);
            mRewardCodeText = itemView.findViewById(R.id.textview_report_reward_code);
            mNameText = itemView.findViewById(R.id.textview_report_customer_name);
            mRedeemedTimeText = itemView.findViewById(R.id.textview_report_redeemed_time);
        }
    }
}
