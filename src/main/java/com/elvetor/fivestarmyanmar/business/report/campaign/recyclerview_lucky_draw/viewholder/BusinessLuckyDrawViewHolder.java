/*
 * Fills one lucky draw row: the title and image in the language stored in preferences, the draw
 * number, a date range, and an ended state that darkens the image and may show a winner-list
 * button. The constructor finds the views and sizes the image to a 16:9 box across the screen
 * width, so the image height is fixed before any bind. bind runs on every reuse of the holder, so
 * each branch resets what another item may have set: text size, colour filter and both
 * visibilities. Clicks on the row and on the winner-list button go to the listener with the
 * holder's current adapter position.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_lucky_draw.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.model.BusinessLuckyDrawItem;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_lucky_draw.LuckyDrawClickListener;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDraw;
import com.elvetor.fivestarmyanmar.utility.DateTimeUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.util.Date;

public class BusinessLuckyDrawViewHolder
        extends RecyclerView.ViewHolder {

    private static final String DISPLAY_DATE_FORMAT = "dd/MMM/yyyy";
    private static final String API_DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";

    private ImageView mImageViewLuckyDraw;
    private TextView mTextViewLuckyDrawName;
    private TextView mTextViewLuckyDrawCount;
    /** The count text size that the layout gives, for numbers of up to three digits. */
    private float mCountTextSize;
    private TextView mTextViewCampaignDateRange;
    private TextView mTextViewEndOfCampaign;
    private Button mButtonViewWinnerList;
    private SavePrefer savePrefer;
    private Context context;

    public BusinessLuckyDrawViewHolder(Context context, View itemView, final LuckyDrawClickListener baseItemClickListener) {
        super(itemView);
        // Must be set before initView, which reads this context to get the screen width.
        this.context = context;
        initView(itemView);
        savePrefer = new SavePrefer(context);

        if (baseItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseItemClickListener.onAdapterItemClick(view, getAdapterPosition());
                }
            });

            // The winner-list button gets its own handler, so a tap on it reports
            // onButtonWinnerListClick rather than the row click.
            itemView.findViewById(R.id.button_lucky_draw_view_winner_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseItemClickListener.onButtonWinnerListClick(view, getAdapterPosition());
                }
            });
        }
    }

    private void initView(View itemView) {
        mImageViewLuckyDraw = itemView.findViewById(R.id.imageview_lucky_draw);
        mTextViewLuckyDrawName = itemView.findViewById(R.id.textview_lucky_draw_name);
        mTextViewLuckyDrawCount = itemView.findViewById(R.id.textview_lucky_draw_count);
        // Read once, in pixels, before any bind can change the size.
        mCountTextSize = mTextViewLuckyDrawCount.getTextSize();
        mTextViewCampaignDateRange = itemView.findViewById(R.id.textview_lucky_draw_date);
        mTextViewEndOfCampaign = itemView.findViewById(R.id.textview_lucky_draw_end_of_campaign);
        mButtonViewWinnerList = itemView.findViewById(R.id.button_lucky_draw_view_winner_list);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // 16:9 image height from the screen width minus 16dp padding
        float padding16dp = 16;
        float paddingPx = pxFromDp(context, padding16dp);
        int paddingRound = Math.round(paddingPx);
        int mDivide = width - paddingRound;
        // Integer division truncates: a 1080px screen at density 3 leaves 1080 - 48 = 1032, and
        // 1032 / 16 = 64, so the height is 64 * 9 = 576.
        int imageWidth = mDivide / 16;
        int imageHeight = imageWidth * 9;

        mImageViewLuckyDraw.getLayoutParams().height = imageHeight;
        // Asks for a new layout pass so the changed height takes effect.
        mImageViewLuckyDraw.requestLayout();
    }

    public static float pxFromDp(final Context context, final float dp) {
        // Multiplies by the display density: 16dp at density 2.0 gives 32px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    @SuppressLint("SetTextI18n")
    public void bind(BusinessLuckyDrawItem drawItem) {
        BusinessLuckyDraw campaign = drawItem.getCampaign();
        if(savePrefer.getLanguage().equals("my")) {
            mTextViewLuckyDrawName.setText(campaign.getTitle_mm());
        } else {
            mTextViewLuckyDrawName.setText(campaign.getTitle_en());
        }

        // The number of digits decides the text size: 12345 has five digits and gets 20sp, while
        // 999 keeps the layout size.
        int numberLength = String.valueOf(campaign.getNumber()).length();
        if(numberLength > 3) {
            // Longer numbers get 20sp; shorter ones get the layout's size back.
            mTextViewLuckyDrawCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            // getTextSize returned pixels, so the size is restored in pixel units; without this
            // branch a recycled holder would keep 20sp.
            mTextViewLuckyDrawCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCountTextSize);
        }
        mTextViewLuckyDrawCount.setText(String.valueOf(campaign.getNumber()));

        // Ended draws are darkened and labelled; the winner-list button shows only when at least
        // one winner is listed.
        if (drawItem.getCampaign().isEndOfCampaign()) {
            mImageViewLuckyDraw.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.colorBlackAlphaDark),
                    PorterDuff.Mode.DARKEN);
            if(!drawItem.getCampaign().getWinnerList().isEmpty()) {
                mButtonViewWinnerList.setVisibility(View.VISIBLE);
            } else {
                mButtonViewWinnerList.setVisibility(View.GONE);
            }
            mTextViewEndOfCampaign.setVisibility(View.VISIBLE);
        } else {
            // Running draws undo all three ended-state changes, since this holder may last have
            // shown an ended draw.
            mTextViewEndOfCampaign.setVisibility(View.GONE);
            mButtonViewWinnerList.setVisibility(View.GONE);
            mImageViewLuckyDraw.setColorFilter(null);
        }

        // The start and end values are taken as milliseconds since the epoch, as Date(long)
        // expects.
        Date startDate = new Date(campaign.getStartOfCampaign());
        Date endDate = new Date(campaign.getEndOfCampaign());
        long dateLong = new Date().getTime();
        Log.d("datetime", dateLong+"");

        // Reads as the start label, the start date, a dash, the end label and the end date, each
        // date in the picker format.
        mTextViewCampaignDateRange.setText(context.getString(R.string.business_report_lucky_draw_start) + " "+ DateTimeUtils.pareToPickerDateFormat(startDate) + " - " +
                context.getString(R.string.business_report_lucky_draw_end) + " " + DateTimeUtils.pareToPickerDateFormat(endDate));

        showImage(campaign);
    }

    private void showImage(BusinessLuckyDraw campaign) {
        String currentLanguage = savePrefer.getLanguage();
        String image;
        // Same language rule as the title: "my" picks the Myanmar image and anything else the
        // English one; the placeholder shows until it loads.
        if(currentLanguage.equals("my")) {
            image = campaign.getImage_mm();
        } else {
            image = campaign.getImage_en();
        }
        Glide.with(itemView.getContext())
                .load(image)
                .placeholder(R.drawable.placehoder_image_product)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImageViewLuckyDraw);
    }
}
