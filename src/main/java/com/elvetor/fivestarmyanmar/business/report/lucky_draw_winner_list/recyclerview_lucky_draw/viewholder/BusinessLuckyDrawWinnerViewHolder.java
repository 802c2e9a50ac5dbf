/*
 * Fills one winner row with the outlet name and a rank badge whose colours and text depend on the
 * sequence number. Places 1 to 3 get a coloured badge with an ordinal suffix and a prize line.
 * Later places get a plain white badge with only the number. A click listener, if given, reports
 * the row's adapter position.
 */
package com.elvetor.fivestarmyanmar.business.report.lucky_draw_winner_list.recyclerview_lucky_draw.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.custom.recyclerview.BaseItemClickListener;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDrawWinner;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

public class BusinessLuckyDrawWinnerViewHolder extends RecyclerView.ViewHolder {

    private static final String API_DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";
    private static final String DISPLAY_DATE_FORMAT = "dd/MMM/yyyy";
    private TextView mTextViewLuckyDrawName;
    private TextView mTextViewLuckyDrawRank;
    private Context context;
    private SavePrefer savePrefer;

    public BusinessLuckyDrawWinnerViewHolder(Context context, View itemView, final BaseItemClickListener listener) {
        super(itemView);
        this.savePrefer = new SavePrefer(context);
        this.context = context;

        initView(itemView);

        // With no listener no click handler is set; getAdapterPosition can return
        // RecyclerView.NO_POSITION if the row is clicked while its data is changing.
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdapterItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    private void initView(View itemView) {
        mTextViewLuckyDrawName = itemView.findViewById(R.id.textview_name);
        mTextViewLuckyDrawRank = itemView.findViewById(R.id.textview_rank);
        mTextViewLuckyDrawRank.setVisibility(View.VISIBLE);
        mTextViewLuckyDrawName.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    public void bind(BusinessLuckyDrawWinner item) {

        // seq decides the branch below; a value of 0 or less matches no branch, so the badge keeps
        // whatever it showed before except for the white text colour.
        int seq = Integer.valueOf(item.getSeq());

        mTextViewLuckyDrawName.setText(item.getOutlet_name());

        // White text is set on every bind because the seq > 3 branch turns it black and rows are
        // reused; without this reset a top-three row could show black text.
        mTextViewLuckyDrawRank.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));

        if (seq == 1) {
            mTextViewLuckyDrawRank.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWinnerTop));
            // For seq 1 the badge reads the number, the first-place suffix string, a line break
            // and the prize string.
            mTextViewLuckyDrawRank.setText(item.getSeq() + context.getString(R.string.business_report_lucky_draw_winner_st) + "\n" + context.getString(R.string.business_report_lucky_draw_winner_prize));

        } else if (seq == 2) {
            mTextViewLuckyDrawRank.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWinnerSecond));
            mTextViewLuckyDrawRank.setText(item.getSeq() + context.getString(R.string.business_report_lucky_draw_winner_nd) + "\n" + context.getString(R.string.business_report_lucky_draw_winner_prize));

        } else if (seq == 3) {
            mTextViewLuckyDrawRank.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWinnerThird));
            mTextViewLuckyDrawRank.setText(item.getSeq() + context.getString(R.string.business_report_lucky_draw_winner_rd) + "\n" + context.getString(R.string.business_report_lucky_draw_winner_prize));

        } else if (seq > 3) {
            mTextViewLuckyDrawRank.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            mTextViewLuckyDrawRank.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            mTextViewLuckyDrawRank.setText(item.getSeq());
        }
    }
}
