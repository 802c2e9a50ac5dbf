/*
 * Shows one business campaign row: the name in the preferred language, the redeem count, the total
 * of price times redeem count, a start-to-end date range and an image. The constructor finds the
 * views and wires the click before any bind. bind then fills every field each time, since the
 * holder is reused for other campaigns. Redeem count and price arrive as strings and are parsed as
 * numbers, so text that is not numeric makes bind throw.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.model.BusinessCampaignItem;
import com.elvetor.fivestarmyanmar.custom.recyclerview.BaseItemClickListener;
import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;
import com.elvetor.fivestarmyanmar.utility.DateTimeUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class BusinessCampaignViewHolder
        extends RecyclerView.ViewHolder {

    /**
     * Display pattern for the date range; API_DATE_FORMAT is the pattern that the start and end
     * strings are parsed with.
     */
    private static final String DISPLAY_DATE_FORMAT = "dd/MMM/yyyy";
    private static final String API_DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";

    private ImageView mImageViewCampaign;
    private TextView mTextViewCampaignName;
    private TextView mTextViewCampaignRedeemedCount;
    private TextView mTextViewCampaignDiscount;
    private TextView mTextViewCampaignDateRange;
    private SavePrefer savePrefer;

    /**
     * With a null listener the row gets no click handler at all.
     */
    public BusinessCampaignViewHolder(Context context, View itemView, final BaseItemClickListener baseItemClickListener) {
        super(itemView);

        initView(itemView);
        savePrefer = new SavePrefer(context);

        if (baseItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than at bind time, so a row moved by
                    // later inserts or removals reports where it now sits.
                    baseItemClickListener.onAdapterItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    private void initView(View itemView) {
        mImageViewCampaign = itemView.findViewById(R.id.imageview_campaign);
        mTextViewCampaignName = itemView.findViewById(R.id.textview_campaign_name);
        mTextViewCampaignRedeemedCount = itemView.findViewById(R.id.textview_campaign_redeemed_count);
        mTextViewCampaignDiscount = itemView.findViewById(R.id.textview_campaign_discount);
        mTextViewCampaignDateRange = itemView.findViewById(R.id.textview_campaign_date_range);
    }

    public void bind(BusinessCampaignItem campaignItem) {
        BusinessCampaign campaign = campaignItem.getCampaign();
        // Only the language value "my" picks the Myanmar name; any other value falls back to
        // English.
        if(savePrefer.getLanguage().equals("my")) {
            mTextViewCampaignName.setText(campaign.getNameMm());
        } else {
            mTextViewCampaignName.setText(campaign.getNameEn());
        }

        showRedeemCountAndPrice(campaign);
        showStartDateToEndDate(campaign);
        showImage(campaign);
    }

    private void showRedeemCountAndPrice(BusinessCampaign campaign) {
        // The US locale fixes the grouping separator to a comma whatever the device locale, so
        // numbers display alike on every device.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        double redeemCount = Double.parseDouble(campaign.getRedeemCount());
        double discount = Double.parseDouble(campaign.getPrice());

        String formattedRedeemCount = numberFormat.format(redeemCount);
        // Shows the total, not the unit price: a redeem count of "3" and a price of "1500" give
        // 4,500.
        String formattedDiscount = numberFormat.format(discount * redeemCount);

        mTextViewCampaignRedeemedCount.setText(itemView.getContext().getString(R.string.business_report_n_redeemed_count, formattedRedeemCount));
        mTextViewCampaignDiscount.setText(itemView.getContext().getString(R.string.business_report_n_myanmar, formattedDiscount));
    }

    private void showStartDateToEndDate(BusinessCampaign campaign) {
        Date campaignStartDate = DateTimeUtils.parse(campaign.getStartDate(), API_DATE_FORMAT);
        Date campaignEndDate = DateTimeUtils.parse(campaign.getEndDate(), API_DATE_FORMAT);

        // If either date fails to parse, the date range is left empty.
        if (campaignStartDate == null || campaignEndDate == null) {
            mTextViewCampaignDateRange.setText("");
            return;
        }

        String formattedCampaignStartDate = DateTimeUtils.format(campaignStartDate, DISPLAY_DATE_FORMAT);
        String formattedCampaignEndDate = DateTimeUtils.format(campaignEndDate, DISPLAY_DATE_FORMAT);
        mTextViewCampaignDateRange.setText(formattedCampaignStartDate + " - " + formattedCampaignEndDate);
    }

    private void showImage(BusinessCampaign campaign) {
        // Always loads the English image, centre-cropped, with all cache kinds kept on disk so a
        // recycled row can reuse the stored copy.
        Glide.with(itemView.getContext())
                .load(campaign.getImageEn())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImageViewCampaign);
    }
}
