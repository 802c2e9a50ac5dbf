/*
 * Shows one shop's details in a small undimmed dialog and loads its current promotion. newInstance
 * stores the shop as JSON in the arguments, and onCreate restores it into mShop before
 * onViewCreated reads it. onViewCreated binds the views and fills title, address and phone. For a
 * shop with a campaign it then fetches promotions from "/campaign" and shows the first one's name,
 * along with the more-detail link when there is one. Clicks on the three bound views open map
 * directions, the promotion list for this shop, or the dialer.
 */
package com.elvetor.fivestarmyanmar.main.map;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.main.promotion.PromotionListActivity;
import com.elvetor.fivestarmyanmar.main.promotion.model.shop_response.Records;
import com.elvetor.fivestarmyanmar.obj.PromotionItems;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkerDetailDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key under which the shop is kept as a Gson JSON string.
     */
    public static final String SHOP = "shop";

    private TextView mAddressTextView;
    private TextView mPhoneTextView;
    private TextView mPromotionTextView;
    private TextView mMoreDetailTextView;
    private TextView mTitleTextView;

    private LinearLayout mPromotionContainer;
    private LinearLayout mMoreDetailContainer;
    private Records mShop;
    private Button mGetDirectionButton;

    private SavePrefer mSavePrefer;
    List<PromotionItems.DataEntity.RecordsEntity> mShopPromotion;

    /**
     * Going through a JSON string lets the Records live in the Bundle without being Parcelable.
     * The dialog then works on its own copy rather than the caller's object.
     */
    public static MarkerDetailDialogFragment newInstance(Records shop) {
        Bundle args = new Bundle();
        args.putString(SHOP, new Gson().toJson(shop));
        MarkerDetailDialogFragment fragment = new MarkerDetailDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before onCreateDialog builds
        // the dialog.
        setStyle(STYLE_NORMAL, R.style.MarkerDetailDialog);
        mSavePrefer = new SavePrefer(getContext());

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments mShop stays null, and every later step reads it.
            mShop = new Gson().fromJson(bundle.getString(SHOP), Records.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_marker_detail, container);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog gets its content, which is why it sits here
        // and not in onViewCreated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // The same dimension is used for width and height, so the window is square.
            int width = getResources().getDimensionPixelSize(R.dimen.marker_detail_dialog_width_height);
            int height = getResources().getDimensionPixelSize(R.dimen.marker_detail_dialog_width_height);
            window.setLayout(width, height);

            WindowManager.LayoutParams windowParams = window.getAttributes();
            // FLAG_DIM_BEHIND with a dim amount of 0 leaves whatever is behind the dialog
            // undarkened.
            windowParams.dimAmount = 0.0f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPromotionContainer = view.findViewById(R.id.promotion_container);
        mMoreDetailContainer = view.findViewById(R.id.more_detail_container);
        mTitleTextView = view.findViewById(R.id.title_text_view);
        mAddressTextView = view.findViewById(R.id.address_value_text_view);
        mPhoneTextView = view.findViewById(R.id.phone_value_text_view);
        mPromotionTextView = view.findViewById(R.id.promotion_value_text_view);
        mMoreDetailTextView = view.findViewById(R.id.more_detail_value_text_view);
        mGetDirectionButton = view.findViewById(R.id.get_location_button);

        mGetDirectionButton.setOnClickListener(this);
        mMoreDetailTextView.setOnClickListener(this);
        // renderView hides the more-detail section; only a non-empty promotion list shows it
        // again.
        renderView();

        // A campaign shop shows grey loading text until the request answers. Other shops get grey
        // "no promotion" text at once, with no request.
        if (mShop.getHave_campagin()) {

            mPromotionTextView.setText(greyText(": " + getString(R.string.dialog_marker_detail_loading)));

            callApiGetPromotionByShop(mShop.getId(), new GetPromotionCallback() {
                @Override
                public void onSuccess(List<PromotionItems.DataEntity.RecordsEntity> promotions) {
                    // A reply arriving after the dialog is dismissed or hidden is dropped, so
                    // views no longer shown are not touched.
                    if (isVisible()) {
                        mShopPromotion = promotions;

                        // An empty list gives plain "no promotion" text and no more-detail link. A
                        // non-empty one shows the first promotion and the link.
                        if (mShopPromotion.size() == 0) {
                            // no promotion
                            showPromotionViewSection(false);
                            renderPromotionSectionIsPromotionSizeEmpty(true);
                        } else {
                            // has promotion
                            showPromotionViewSection(true);
                            renderPromotionSectionIsPromotionSizeEmpty(false);
                        }
                    }
                }

                @Override
                public void onFailed(String message) {
                    if (isVisible()) {
                        Helper.AlertDialog(getContext(), message);
                    }
                }
            });
        } else {
            mPromotionContainer.setVisibility(View.VISIBLE);
            mPromotionTextView.setText(greyText(": " + getString(R.string.dialog_marker_detail_no_promotion)));
        }
    }

    private void callApiGetPromotionByShop(String shopId, final GetPromotionCallback callBack) {

        // For shop id "12" and language "en" the query is "?shopid=12&type=online&lang=en" after
        // the "/campaign" path. The id is inserted as stored.
        String url = mSavePrefer.getApiUrl("/campaign") + "?shopid=" + shopId + "&type=online" + "&lang=" + mSavePrefer.getCurrentLanguage();
        // Kept for the failure texts: the answer can come after the dialog is closed and detached.
        final Context context = getContext();
        API api = new API(getContext(), url);
        final Gson gson = new Gson();

        api.setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String response) {
                try {
                    JSONObject mResponseJSON = new JSONObject(response);
                    // A missing status_code throws and reports the general error text; a non-200
                    // code reports the connection text.
                    String status_code = mResponseJSON.getString("status_code");

                    if ("200".equals(status_code)) {
                        PromotionItems promotionItems = gson.fromJson(response, PromotionItems.class);
                        List<PromotionItems.DataEntity.RecordsEntity> promotions = promotionItems.getData().getRecords();
                        callBack.onSuccess(promotions);
                    } else {
                        callBack.onFailed(context.getString(R.string.txt_connection_default));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(context.getString(R.string.txt_general_error));
                }
            }
        });
    }

    /**
     * Fills phone, address and title from mShop and starts with the more-detail section hidden. It
     * needs the views bound in onViewCreated.
     */
    public void renderView() {

        String phoneStr = ": " + mShop.getPhone();
        SpannableString spannableString = new SpannableString(phoneStr);
        // Underlining starts at index 2, after the ": " prefix, so ": 09123" underlines only
        // "09123".
        spannableString.setSpan(new UnderlineSpan(), 2, spannableString.length(), 0);
        mPhoneTextView.setText(spannableString);
        mPhoneTextView.setOnClickListener(this);

        // address is built from nrc, township and state; empty parts before the last are skipped
        List<String> list = new ArrayList<String>();
        list.add(mShop.getNrc());
        list.add(mShop.getTownship());
        list.add(mShop.getState());

        StringBuilder str = new StringBuilder();
        // For nrc "No.5", township "" and state "Yangon" this builds "No.5 Yangon". The last part
        // is always appended, so an empty state leaves a trailing space, and a null one appends
        // "null".
        for (int i = 0; i < list.size(); i++) {

            if (i == list.size() - 1) {
                str.append(list.get(i));
            } else {

                if (!TextUtils.isEmpty(list.get(i))) {
                    str.append(list.get(i) + " ");
                }
            }
        }
        String address = ": " + str.toString();
        mAddressTextView.setText(address);
        mTitleTextView.setText(mShop.getOutlet_name());
        showPromotionViewSection(false);
    }

    /**
     * Only the first promotion is shown. A language of "my" picks name_mm and any other value
     * picks name_en, read through getLanguage rather than the getCurrentLanguage used in the
     * request.
     */
    public void renderPromotionSectionIsPromotionSizeEmpty(boolean isSizeEmpty) {

        if (isSizeEmpty) {
            // Unlike the campaign-less case, this "no promotion" text is not greyed.
            mPromotionTextView.setText(": " + getString(R.string.dialog_marker_detail_no_promotion));

        } else {

            if ("my".equals(mSavePrefer.getLanguage())) {
                mPromotionTextView.setText(": " + mShopPromotion.get(0).getName_mm());
            } else {
                mPromotionTextView.setText(": " + mShopPromotion.get(0).getName_en());
            }
        }
    }

    @Override
    public void onClick(View view) {

        // The click is matched against the three views this dialog registered itself on.
        if (view.equals(mGetDirectionButton)) {
            String lat = mShop.getLatitude();
            String lng = mShop.getLongitude();
            // Opens a maps URL with the shop as destination, for example "daddr=16.8,96.1", using
            // the coordinate strings as stored.
            startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" + lat + "," + lng)));
        } else if (view.equals(mMoreDetailTextView)) {
            Intent intent = new Intent(getActivity(), PromotionListActivity.class);
            // The target activity receives the shop id under the "store_id" extra.
            intent.putExtra("store_id", mShop.getId());
            startActivity(intent);
        } else if (view.equals(mPhoneTextView)) {
            String phone = mShop.getPhone().toString();
            // ACTION_VIEW with a tel: URI opens the dialer with the number, rather than placing
            // the call directly.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + phone));
            getActivity().startActivity(intent);
        }
    }

    /**
     * Takes a boxed Boolean, so a null argument would throw when it is unboxed.
     */
    public void showPromotionViewSection(Boolean isShown) {
        if (isShown) {
            mMoreDetailContainer.setVisibility(View.VISIBLE);
        } else {
            mMoreDetailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Colours from index 2 to the end, skipping a two-character prefix such as ": ". The text must
     * be at least two characters long or setSpan rejects the range.
     */
    private SpannableString greyText(String textToApplyColor) {
        SpannableString spannableString = new SpannableString(textToApplyColor);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_hint)),
                2, textToApplyColor.length(), 0);
        return spannableString;
    }

    /**
     * onSuccess may receive an empty list. onFailed carries a ready-to-show message resolved
     * through the context captured when the request was made.
     */
    interface GetPromotionCallback {
        void onSuccess(List<PromotionItems.DataEntity.RecordsEntity> promotion);

        void onFailed(String message);
    }
}
