/*
 * Feeds a list of member shop records into a RecyclerView, one outlet-name row per record, and
 * reports taps through a package-level callback. onCreateViewHolder leaves row creation to
 * OutletNamesViewHolder. onBindViewHolder fills the row and attaches a click handler that forwards
 * the row's current position and its record. The list given to the constructor is kept as is, not
 * copied, so it is shared with the caller.
 */
package com.elvetor.fivestarmyanmar.dialogs.outlet_names;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;

import java.util.ArrayList;
import java.util.List;

public class OutletNamesAdapter extends RecyclerView.Adapter<OutletNamesViewHolder> {

    /**
     * Callback helper for viewholder.
     */
    interface OnItemClickListener {
        /**
         * Receives the adapter position at the moment of the tap and the record found at that
         * position in the list.
         */
        void onItemClick(int position, MemberShopsResult.MemberShops.Records memberShops);
    }

    /** List to be shown on recyclerview. */
    List<MemberShopsResult.MemberShops.Records> mMemberShopList = new ArrayList<>();

    /** Internal callback for viewholder */
    OnItemClickListener mOnItemClickListener;

// -------------------------------------------------------------------------------------------------------------------
// Constructors
// -------------------------------------------------------------------------------------------------------------------

    public OutletNamesAdapter(List<MemberShopsResult.MemberShops.Records> memberShops) {
        // The field's initial empty list is discarded here. The given list must not be null,
        // because getItemCount and binding call it directly.
        mMemberShopList = memberShops;
    }

// -------------------------------------------------------------------------------------------------------------------
// Getters and Setters
// -------------------------------------------------------------------------------------------------------------------

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * May be set after rows are already bound, since the click handler reads this field when a tap
     * happens, not when the row is bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

// -------------------------------------------------------------------------------------------------------------------
// Override methods.
// -------------------------------------------------------------------------------------------------------------------

    @Override
    public OutletNamesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return OutletNamesViewHolder.createViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(final OutletNamesViewHolder holder, int position) {
        holder.bind(mMemberShopList.get(position));

        // A fresh listener is attached on every bind, replacing the one left by the previous
        // record when the holder is recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Can be NO_POSITION (-1) if the row is being removed; such a click, like any
                // before a listener is set, is ignored.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener == null || position == RecyclerView.NO_POSITION)
                    return;

                // The position is read at click time rather than taken from the bind call, so a
                // row that moved since binding reports its current record. For example, a row
                // bound at 3 that later shifted to 2 reports index 2 and the record at 2.
                mOnItemClickListener.onItemClick(position, mMemberShopList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMemberShopList.size();
    }
}
