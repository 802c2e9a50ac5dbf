/*
 * Binds promotion records to rows that show a localized name, an image, a red price-and-point line
 * and an end date, and reports row taps to a PromotionClickListener. setItems keeps the caller's
 * list by reference, so the caller appends to it and then calls notifyDataSetChanged. clear
 * empties that same shared list. onCreateViewHolder builds AllPromotionViewHolder rows, and
 * onBindViewHolder fills them through the abstract ViewHolder.render.
 */
package com.elvetor.fivestarmyanmar.main.promotion;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.obj.PromotionItems;
import com.elvetor.fivestarmyanmar.utility.DateTimeUtils;
import com.elvetor.fivestarmyanmar.utility.PromotionPriceUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.util.ArrayList;
import java.util.List;

public class AllPromotionRecyclerViewAdapter extends RecyclerView.Adapter<AllPromotionRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<PromotionItems.DataEntity.RecordsEntity> mItems = new ArrayList<>();
    private PromotionClickListener mListener;

    private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy";
    /**
     * end_date from the API is parsed with this pattern and then reformatted with
     * DISPLAY_DATE_FORMAT for display.
     */
    private static final String API_DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";

    public interface PromotionClickListener {
        void onClick(PromotionItems.DataEntity.RecordsEntity item);
    }

    public AllPromotionRecyclerViewAdapter(Context context, PromotionClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Because mItems is the list passed to setItems, the caller's list is emptied as well.
     */
    public void clear() {
        this.mItems.clear();
        notifyDataSetChanged();
    }

    public class AllPromotionViewHolder extends ViewHolder {

        private ImageView mImageViewPrmotion;
        private TextView mTextViewPrmotionName, mTextViewPrmotionDiscount, mTextViewPromotionDate;
        private View mRootView;

        public AllPromotionViewHolder(View itemView) {
            super(itemView);
            this.mRootView = itemView;
            mImageViewPrmotion = itemView.findViewById(R.id.imageview_promotion);
            mTextViewPrmotionName = itemView.findViewById(R.id.textview_promotion_name);
            mTextViewPrmotionDiscount = itemView.findViewById(R.id.textview_promotion_discount);
            mTextViewPromotionDate = itemView.findViewById(R.id.textview_promotion_date);
        }

        @Override
        public void render(final PromotionItems.DataEntity.RecordsEntity item) {
            // The placeholder is set as the background, so it shows behind the image view while
            // Glide loads the picture.
            mImageViewPrmotion.setBackgroundResource(R.drawable.placehoder_image_product);
            // A new SavePrefer is made on each bind. A language of "my" selects name_mm, and any
            // other value selects name_en. The image always uses image_en.
            SavePrefer savePrefer = new SavePrefer(mContext);
            if (savePrefer.getLanguage().equals("my")) {
                mTextViewPrmotionName.setText(item.getName_mm());
            } else {
                mTextViewPrmotionName.setText(item.getName_en());
            }

            Glide.with(mContext).load(item.getImage_en()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageViewPrmotion);

            mTextViewPrmotionDiscount.setTextColor(ContextCompat.getColor(mContext, android.R.color.holo_red_dark));
            // The final false argument is passed unchanged to
            // PromotionPriceUtils.renderPriceAndPoint.
            mTextViewPrmotionDiscount.setText(PromotionPriceUtils.renderPriceAndPoint(item.getPrice(), item.getPoint(), false));

            String displayDateString = DateTimeUtils.format(DateTimeUtils.parse(item.getEnd_date(), API_DATE_FORMAT), DISPLAY_DATE_FORMAT);
            mTextViewPromotionDate.setText(displayDateString);

            // The click listener is set again on every bind, so a tap on a recycled row reports
            // the item currently bound to it. With a null listener, taps are ignored.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onClick(item);
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.item_all_promotion, parent, false);
        // Every view type gets the same row layout and holder.
        return new AllPromotionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes mItems directly, so getItemCount and the list must stay in step through
        // notify calls.
        holder.render(this.mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<PromotionItems.DataEntity.RecordsEntity> items) {
        // The list is stored by reference with no notify call. Callers must notify after changing
        // it.
        this.mItems = items;
    }

    /**
     * This abstract base lets onBindViewHolder call render without knowing the concrete row type.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Constructor
         * @param itemView the item layout view
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * To render view
         * @param items the single item of promotions list
         */
        public abstract void render(PromotionItems.DataEntity.RecordsEntity items);
    }

}
