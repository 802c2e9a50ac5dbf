/*
 * Holds one outlet-name row. createViewHolder inflates the row layout, the constructor caches its
 * text view, and bind writes a record's outlet name into it each time the row is reused for
 * another record.
 */
package com.elvetor.fivestarmyanmar.dialogs.outlet_names;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;

public class OutletNamesViewHolder extends RecyclerView.ViewHolder {

    /** TextView item on recyclerview. */
    private TextView mItemOutletNamesTextView;

// -------------------------------------------------------------------------------------------------------------------
// Create ViewHolder / Constructor
// -------------------------------------------------------------------------------------------------------------------

    public static OutletNamesViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Not attached here because RecyclerView adds the row to its parent itself; the parent is
        // still passed so the layout's size parameters are resolved against it.
        View view = inflater.inflate(R.layout.item_outlet_name, parent, /* attachToParent */ false);
        return new OutletNamesViewHolder(view);
    }

    public OutletNamesViewHolder(View itemView) {
        super(itemView);
        // The text view is looked up once per holder, so repeated binds avoid searching the view
        // tree.
        initView(itemView);
    }

// -------------------------------------------------------------------------------------------------------------------
// Private functions
// -------------------------------------------------------------------------------------------------------------------

    private void initView(View itemView) {
        mItemOutletNamesTextView = itemView.findViewById(R.id.item_outlet_names_text_view);
    }

// -------------------------------------------------------------------------------------------------------------------
// Bind function
// -------------------------------------------------------------------------------------------------------------------

    public void bind(MemberShopsResult.MemberShops.Records memberShops) {
        // Overwrites any text left from a previously bound record when the holder is recycled.
        mItemOutletNamesTextView.setText(memberShops.getOutletName());
    }

}
