/*
 * Shows history entries, a loading row and a not-found row in a RecyclerView, picking each row's
 * layout from its item's type code. The adapter holds the list it is given, not a copy, so
 * setData, appendData, clearData and removeLoadMore change that list and then notify the
 * RecyclerView. appendData and removeLoadMore both treat the last item as the loading row, so that
 * row must stay last while more pages can load.
 */
package com.elvetor.fivestarmyanmar.main.history.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.history.adapter.model.BaseHistoryItem;
import com.elvetor.fivestarmyanmar.main.history.adapter.model.HistoryItem;

import java.util.List;

/**
 * HistoryAdapter.
 */

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BaseHistoryItem> baseHistoryItemList;
    private OnItemClickListener listener;
    /**
     * Set from the parent in onCreateViewHolder and read later in HistoryViewHolder.setup to get
     * the screen height.
     */
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(HistoryItem historyItem);
    }

    public HistoryAdapter(List<BaseHistoryItem> baseHistoryItems) {
        this.baseHistoryItemList = baseHistoryItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        switch (viewType) {
            case HistoryType.TYPE_HISTORY:
                View historyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_history_items_layout, parent, false);
                return new HistoryViewHolder(historyView);
            case HistoryType.TYPE_LOAD:
                View loadView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_loading, parent, false);
                return new LoadHistoryViewHolder(loadView);
            case HistoryType.TYPE_NOT_FOUND:
                View notFoundView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_not_found, parent, false);
                return new ItemNotFoundViewHolder(notFoundView);

            default:
                // Any type code other than the three in HistoryType ends here with an exception,
                // so a new item type needs its own case above.
                throw new NullPointerException("type " + viewType + " doesn't match.");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return baseHistoryItemList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryViewHolder) {
            // Only history holders are bound, because the loading and not-found rows are static.
            // The cast means any item of type TYPE_HISTORY must be a HistoryItem.
            HistoryItem historyItem = (HistoryItem) baseHistoryItemList.get(position);
            ((HistoryViewHolder) holder).setup(historyItem);
        }
    }

    @Override
    public int getItemCount() {
        return baseHistoryItemList.size();
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvDiscount;
        private ImageView ivImg;

        HistoryViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.txt_title);
            tvDate = itemView.findViewById(R.id.txt_date);
            tvDiscount = itemView.findViewById(R.id.txt_discount);
            ivImg = itemView.findViewById(R.id.img);
        }

        void setup(final HistoryItem historyItem) {
            tvTitle.setText(historyItem.getName());
            tvDate.setText(historyItem.getDate());
            tvDiscount.setText(historyItem.getDiscount());
            // Image width is 24 percent of screen height, with the integer division done first: a
            // 1920-pixel-high screen gives 1920 / 100 = 19, times 24 = 456 pixels.
            ivImg.getLayoutParams().width = (context.getResources().getDisplayMetrics().heightPixels / 100) * 24;
            Glide.with(itemView.getContext())
                    .load(historyItem.getImageUrl())
                    .centerCrop()
                    .placeholder(R.color.colorLightGray)
                    .into(ivImg);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // taps. With no listener set, taps do nothing.
                    if (listener != null) {
                        listener.onItemClick(historyItem);
                    }
                }
            });
        }
    }

    private class LoadHistoryViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadHistoryViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    private class ItemNotFoundViewHolder extends RecyclerView.ViewHolder {

        ItemNotFoundViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setData(List<BaseHistoryItem> historyItems){
        // Replaces the list reference, then redraws every row.
        baseHistoryItemList = historyItems;
        notifyDataSetChanged();
    }

    public void appendData(List<BaseHistoryItem> historyItems){
        // insert before the trailing load-more item
        int insertPosition = baseHistoryItemList.size() - 1;
        // Requires a non-empty list. With 10 entries plus the loading row (size 11), the new items
        // go in from index 10 and the loading row moves to the end.
        this.baseHistoryItemList.addAll(insertPosition, historyItems);
        this.notifyItemRangeInserted(insertPosition, historyItems.size());
    }

    public void clearData(){
        this.baseHistoryItemList.clear();
        this.notifyDataSetChanged();
    }

    public void removeLoadMore(){
        // Removes whatever item is last, by index. On an empty list this index is -1 and remove
        // throws.
        int lastPosition = baseHistoryItemList.size() - 1;
        this.baseHistoryItemList.remove(lastPosition);
        notifyItemRemoved(lastPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
