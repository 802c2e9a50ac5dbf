/*
 * Backs a RecyclerView with one list that mixes BusinessCampaignItem rows and ProgressItem loading
 * rows. Each item class maps to an int view type, and each view type maps to its own view holder.
 * add, addAll and clear change the list and send the matching change notification. Loading rows
 * can be detected and removed at any position. The click listener is passed to each campaign
 * holder when that holder is created.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.model.BusinessCampaignItem;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.viewholder.BusinessCampaignViewHolder;
import com.elvetor.fivestarmyanmar.custom.recyclerview.BaseAdapterItem;
import com.elvetor.fivestarmyanmar.custom.recyclerview.BaseItemClickListener;
import com.elvetor.fivestarmyanmar.custom.recyclerview.ProgressItem;
import com.elvetor.fivestarmyanmar.custom.recyclerview.viewholders.LoadingProgressViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BusinessCampaignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only these two view types exist; any other item class throws in getItemViewType.
     */
    private static final int CAMPAIGN_ITEM_TYPE = 1;
    private static final int LOADING_ITEM_TYPE = 2;

    private List<BaseAdapterItem> mItems = new ArrayList<>();
    /**
     * Captured by each campaign view holder at creation, so it should be set before holders are
     * created; later calls don't reach holders that already exist.
     */
    private BaseItemClickListener mBaseItemClickListener;

    public void setBaseItemClickListener(BaseItemClickListener baseItemClickListener) {
        mBaseItemClickListener = baseItemClickListener;
    }

    public void add(BaseAdapterItem item) {
        // A null item is ignored without any notification.
        if (item == null) {
            return;
        }

        mItems.add(item);
        // The new item is always last, e.g. with 3 items before the add, the size becomes 4 and
        // index 3 is reported.
        final int newItemPosition = mItems.size() - 1;
        notifyItemInserted(newItemPosition);
    }

    public void addAll(List<? extends BaseAdapterItem> items) {
        // A null or empty list is a no-op, so no zero-length range is notified.
        if (items == null || items.isEmpty()) {
            return;
        }

        // The start is read before appending, e.g. 5 existing rows plus 3 new ones notify the
        // range starting at 5 with count 3.
        final int positionStart = mItems.size();
        final int itemCount = items.size();

        mItems.addAll(items);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void clear() {
        mItems.clear();
        // A full data-set notification is used because every position has gone.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mItems.get(position);

        if (item instanceof BusinessCampaignItem) {
            return CAMPAIGN_ITEM_TYPE;
        }

        if (item instanceof ProgressItem) {
            return LOADING_ITEM_TYPE;
        }

        // Fails fast on an item class that has no view type.
        throw new IllegalStateException();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case CAMPAIGN_ITEM_TYPE: {
                return new BusinessCampaignViewHolder(parent.getContext(), inflater.inflate(R.layout.item_business_campaign, parent, false), mBaseItemClickListener);
            }
            case LOADING_ITEM_TYPE: {
                return LoadingProgressViewHolder.createViewHolder(parent);
            }
            default: {
                throw new IllegalStateException();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object item = mItems.get(position);

        // The cast is sound because the holder was created from the view type derived from this
        // same item's class.
        if (holder instanceof BusinessCampaignViewHolder) {
            ((BusinessCampaignViewHolder) holder).bind((BusinessCampaignItem) item);
        } else if (holder instanceof LoadingProgressViewHolder) {
            ((LoadingProgressViewHolder) holder).bind();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Removes every ProgressItem, not only the last one, and notifies once per removed row.
     */
    public void removeProgressItem() {
        int size = mItems.size();
        Object item;

        // walk backwards so removals don't shift the indexes still to visit
        for (int position = size - 1; position >= 0; position--) {
            item = mItems.get(position);
            if (item instanceof ProgressItem) {
                mItems.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Returns at the first match; an empty list gives false.
     */
    public boolean hasProgressItem() {
        int size = mItems.size();
        Object item;

        for (int position = 0; position < size; position++) {
            item = mItems.get(position);
            if (item instanceof ProgressItem) {
                return true;
            }
        }
        return false;
    }

    public List<BaseAdapterItem> getItems() {
        // Returns the live backing list rather than a copy, so changes made through it send no
        // notifications.
        return mItems;
    }
}
