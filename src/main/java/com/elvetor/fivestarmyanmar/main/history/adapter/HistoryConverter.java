/*
 * Turns campaign-history records into display items, reformatting each used date and choosing the
 * name and image for the given language. It also builds the loading and not-found placeholder
 * items that the adapter shows.
 */
package com.elvetor.fivestarmyanmar.main.history.adapter;

import com.elvetor.fivestarmyanmar.main.history.adapter.model.HistoryItem;
import com.elvetor.fivestarmyanmar.main.history.adapter.model.LoadHistoryItem;
import com.elvetor.fivestarmyanmar.main.history.adapter.model.NotFoundItem;
import com.elvetor.fivestarmyanmar.obj.campaign_history.Record;
import com.elvetor.fivestarmyanmar.utility.PromotionPriceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * HistoryConverter.
 */

public class HistoryConverter {

    public List<HistoryItem> createHistoryList(List<Record> records, String language){
        List<HistoryItem> historyItems = new ArrayList<>();
        for (Record record : records){
            try {
                // A new formatter is made for each record. Locale.ENGLISH keeps parsing and output
                // independent of the device locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date date = simpleDateFormat.parse(record.getUsedDate());
                // The same formatter is switched to day-first output, so a value parsed as
                // "yyyy-MM-dd HH:mm:ss" comes out as "dd/MM/yyyy HH:mm:ss".
                simpleDateFormat.applyPattern("dd/MM/yyyy HH:mm:ss");
                String strDate = simpleDateFormat.format(date);
                String discount = PromotionPriceUtils.renderPriceAndPoint(record.getCampaign().getPrice(), "0", false);
                HistoryItem historyItem = new HistoryItem();
                historyItem.setCampaign(record.getCampaign());
                // "my" selects the Mm fields. Any other language, including null, falls back to
                // the En fields.
                if ("my".equals(language)){
                    historyItem.setName(record.getCampaign().getNameMm());
                    historyItem.setImageUrl(record.getCampaign().getImageMm());
                } else {
                    historyItem.setName(record.getCampaign().getNameEn());
                    historyItem.setImageUrl(record.getCampaign().getImageEn());
                }

                historyItem.setDate(strDate);
                historyItem.setDiscount(discount);
                historyItems.add(historyItem);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return historyItems;
    }

    public LoadHistoryItem createLoadHistory(){
        return new LoadHistoryItem();
    }

    public NotFoundItem createNotFound(){
        return new NotFoundItem();
    }
}
