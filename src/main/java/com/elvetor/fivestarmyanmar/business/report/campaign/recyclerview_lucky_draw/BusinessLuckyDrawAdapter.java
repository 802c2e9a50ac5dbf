/*
 * Adapter for a lucky draw list that can end with a loading row while more draws are fetched.
 * Items live in one list of BaseAdapterItem. Each item's class decides its view type, the view
 * type decides which holder is built, and the holder's class decides how the item is bound, so
 * only BusinessLuckyDrawItem and ProgressItem may be added. Every mutator sends the matching
 * RecyclerView notification, so the list and the screen stay in step.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_lucky_draw;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.model.BusinessLuckyDrawItem;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_lucky_draw.viewholder.BusinessLuckyDrawViewHolder;
import com.elvetor.fivestarmyanmar.custom.recyclerview.BaseAdapterItem;
import com.elvetor.fivestarmyanmar.custom.recyclerview.ProgressItem;
import com.elvetor.fivestarmyanmar.custom.recyclerview.viewholders.LoadingProgressViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BusinessLuckyDrawAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int CAMPAIGN_ITEM_TYPE = 1;
    private static final int LOADING_ITEM_TYPE = 2;

    private List<BaseAdapterItem> mItems = new ArrayList<>();

    private LuckyDrawClickListener mBaseItemClickListener;

    public BusinessLuckyDrawAdapter() {
    }

    /**
     * The listener is handed to each holder when it is created, so set it before rows are first
     * laid out; holders built earlier keep the old value.
     */
    public void setBaseItemClickListener(LuckyDrawClickListener baseItemClickListener) {
        mBaseItemClickListener = baseItemClickListener;
    }

    public void add(BaseAdapterItem item) {
        if (item == null) {
            return;
        }

        mItems.add(item);
        // The new item is the last one, so its position is the size minus one.
        notifyItemInserted(mItems.size() - 1);
    }

    public void addAll(List<? extends BaseAdapterItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // The start index is read before addAll so the notified range covers only the new rows: 5
        // existing plus 3 new notifies positions 5 to 7.
        int startPosition = mItems.size();
        int size = items.size();

        mItems.addAll(items);
        notifyItemRangeInserted(startPosition, size);
    }

    public void clear() {
        mItems.clear();
        // No single range describes a clear, so the whole list is marked changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        BaseAdapterItem item = mItems.get(position);
        if (item instanceof BusinessLuckyDrawItem) {
            return CAMPAIGN_ITEM_TYPE;
        } else if (item instanceof ProgressItem) {
            return LOADING_ITEM_TYPE;
        } else {
            // Any item of another class makes layout throw here when its position is reached.
            throw new IllegalStateException();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case CAMPAIGN_ITEM_TYPE:
                return new BusinessLuckyDrawViewHolder(parent.getContext(), inflater.inflate(R.layout.item_business_lucky_draw, parent, false), mBaseItemClickListener);
            case LOADING_ITEM_TYPE:
                return LoadingProgressViewHolder.createViewHolder(parent);
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseAdapterItem item = mItems.get(position);

        // The casts hold because the holder type came from the item's own class in
        // getItemViewType.
        if (holder instanceof BusinessLuckyDrawViewHolder) {
            ((BusinessLuckyDrawViewHolder) holder).bind((BusinessLuckyDrawItem) item);
        } else if (holder instanceof LoadingProgressViewHolder) {
            ((LoadingProgressViewHolder) holder).bind();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Removes every progress row, not just the first, notifying each removal at its own index.
     */
    public void removeProgressItem() {
        // walk backwards so removals don't shift the indexes still to visit
        for (int i = mItems.size() - 1; i >= 0; i--) {
            BaseAdapterItem item = mItems.get(i);
            if (item instanceof ProgressItem) {
                mItems.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public boolean hasProgressItem() {
        for (int i = 0, l = mItems.size(); i < l; i++) {
            BaseAdapterItem item = mItems.get(i);
            if (item instanceof ProgressItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list; changes made through it send no notifications, so the screen is not
     * told of them.
     */
    public List<BaseAdapterItem> getItems() {
        return mItems;
    }
}
