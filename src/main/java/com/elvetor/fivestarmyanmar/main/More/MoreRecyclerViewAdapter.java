/*
 * Adapts a list of MoreMenu entries to a RecyclerView, inflating one item_more view per entry and
 * binding its label and icon. On each bind, the tile's click is wired to pass the entry's name to
 * the ClickMenuListener given in the constructor. The list is held as passed in, so getItemCount
 * and binding read the caller's list directly.
 */
package com.elvetor.fivestarmyanmar.main.More;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;

import java.util.List;

public class MoreRecyclerViewAdapter extends RecyclerView.Adapter<MoreRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<MoreMenu> list;
    private ClickMenuListener mListener;

    public MoreRecyclerViewAdapter(Context mContext, List<MoreMenu> list, ClickMenuListener clickListener) {
        this.mContext = mContext;
        this.list = list;
        mListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_more, parent, false);
        // Every view type gets a MenuViewHolder; viewType is not read.
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding is handed to the holder's render, so each holder subclass decides how an entry
        // is shown.
        holder.render(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Abstract base so onBindViewHolder can call render without knowing the concrete holder type.
     */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void render(MoreMenu moreMenu);
    }

    /**
     * An inner, non-static class so its click handler can reach the adapter's mListener.
     */
    public class MenuViewHolder extends ViewHolder {

        TextView nameTv;
        ImageView iconIv;
        View rootView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            iconIv = itemView.findViewById(R.id.icon_iv);
            rootView = itemView;
        }

        public void render(final MoreMenu moreMenu) {
            nameTv.setText(moreMenu.getName());
            iconIv.setImageResource(moreMenu.getPicResId());

            // Each bind sets a new listener, replacing the old one, so a recycled view reports the
            // entry it shows now.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onClickMenu(moreMenu.getName());
                }
            });
        }
    }

    /**
     * Package-private, so implementers must live in this package, as MoreFragment does.
     */
    interface ClickMenuListener {
        void onClickMenu(String menu);
    }
}
