/*
 * Keeps lucky draw winner records in a growing list and feeds them to a RecyclerView, one row
 * layout per record. Callers append pages with addAll or empty the list with clear, and each
 * change is reported to the RecyclerView so rows are inserted or rebuilt. Each new row gets the
 * click listener that is set at the moment it is created.
 */
package com.elvetor.fivestarmyanmar.business.report.lucky_draw_winner_list.recyclerview_lucky_draw;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.report.lucky_draw_winner_list.recyclerview_lucky_draw.viewholder.BusinessLuckyDrawWinnerViewHolder;
import com.elvetor.fivestarmyanmar.custom.recyclerview.BaseItemClickListener;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDrawWinner;

import java.util.ArrayList;
import java.util.List;

public class BusinessLuckyDrawWinnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BusinessLuckyDrawWinner> mItems;
    private BaseItemClickListener mBaseItemClickListener;

    public BusinessLuckyDrawWinnerAdapter() {
        mItems = new ArrayList<>();
    }

    /**
     * Holders copy the listener when they are created, so set it before the list first lays out
     * rows; later calls reach only rows created afterwards.
     */
    public void setBaseItemClickListener(BaseItemClickListener listener) {
        mBaseItemClickListener = listener;
    }

    public void addAll(List<BusinessLuckyDrawWinner> objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }

        // New rows go after the existing ones: with 5 items held and 3 added, rows 5 to 7 are
        // reported as inserted.
        int startPosition = mItems.size();
        int itemCount = objects.size();
        mItems.addAll(objects);
        notifyItemRangeInserted(startPosition, itemCount);
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BusinessLuckyDrawWinnerViewHolder(parent.getContext(), inflater.inflate(R.layout.item_business_lucky_draw_winner, parent, false), mBaseItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one row type exists, so the cast holds for every holder this adapter creates.
        BusinessLuckyDrawWinnerViewHolder viewHolder = (BusinessLuckyDrawWinnerViewHolder) holder;
        BusinessLuckyDrawWinner item = mItems.get(position);
        viewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
