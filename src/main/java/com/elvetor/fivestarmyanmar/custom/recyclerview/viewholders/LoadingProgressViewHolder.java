package com.elvetor.fivestarmyanmar.custom.recyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.utility.RecyclerViewUtils;

/**
 * Holds the load-more spinner row; it binds no data of its own.
 */
public class LoadingProgressViewHolder extends RecyclerView.ViewHolder {

    /**
     * Create new viewholder when requested for a view.
     *
     * @param parent parent view for inflater.
     * @return Initialized instance of ViewHolder.
     */
    public static LoadingProgressViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_progress, parent, false);
        return new LoadingProgressViewHolder(view);
    }

    public LoadingProgressViewHolder(View itemView) {
        super(itemView);
        // Blank progress item view holder.
    }

    public void bind() {
        // getAdapterPosition() is only meaningful once bound, so sizing is decided here rather
        // than in the constructor.
        RecyclerViewUtils.expandFullSizeOnFirstPosition(itemView, getAdapterPosition());
    }
}
