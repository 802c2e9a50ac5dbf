/*
 * Binds a grid of product cards in which each position matches one product id, fetching any
 * product not yet loaded. The item list starts filled with nulls, one per id; binding a null hides
 * the text and requests that id from the product API, and on success addDataAndRender stores the
 * product at the same position and notifies the change, so the card is bound again through render.
 * render fills the title and thumbnail in the chosen language, the formatted price, and a tap
 * handler that opens the product detail screen. Every item position must also index the id array.
 */
package com.elvetor.fivestarmyanmar.main.product;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.adapter.ProductCollectionAdapter;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.main.productdetail.ProductDetailActivity;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.obj.ProductDetail;
import com.elvetor.fivestarmyanmar.obj.ProductItems;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    /**
     * Language code: "my" selects the _mm name and thumbnail, and any other value, null included,
     * selects the _en ones.
     */
    private String mLang;
    /**
     * List handed in by the caller and changed in place by both addDataAndRender methods; a null
     * entry marks a product not yet fetched.
     */
    private List<ProductItems.DataEntity.RecordsEntity> mItems;
    private Context mContext;
    private SavePrefer mSavePrefer;
    private String[] mProductIds;

    public ProductListAdapter(Context context, String lang, List<ProductItems.DataEntity.RecordsEntity> items, String[] productIds) {
        mContext = context;
        mLang = lang;
        mItems = items;
        mSavePrefer = new SavePrefer(mContext);
        mProductIds = productIds;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_items_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position indexes both the id array and the item list, so the array must be at least
        // as long as the list or this throws.
        String productId = mProductIds[position];
        final ProductItems.DataEntity.RecordsEntity product = mItems.get(position);
        if (product == null) {
            // load product detail first.
            holder.hideDetail();
            // A recycled holder keeps no image or tap target of the product it showed before.
            Glide.clear(holder.img);
            holder.setClickListener(null);
            // The id string must parse as a decimal int, so "42" requests product 42; a
            // non-numeric id throws NumberFormatException here.
            getProductById(Integer.parseInt(productId), new ProductCollectionAdapter.GetProductByIdCallBack() {
                @Override
                public void onSuccess(ProductItems.DataEntity.RecordsEntity productItem) {
                    // The captured bind position is where the fetched product is stored, and the
                    // rebind that follows takes the else branch.
                    addDataAndRender(productItem, position);
                }

                @Override
                public void onFailed(String msg) {

                }
            });
        } else {
            holder.showDetail();
            render(holder, product);
        }
    }

    private void render(ViewHolder holder, final ProductItems.DataEntity.RecordsEntity product) {
        if("my".equals(mLang)){
            holder.txtTitle.setText(product.getName_mm());
            Glide
                    .with(mContext)
                    .load(product.getThumbnail_mm())
                    .centerCrop()
                    .placeholder(R.mipmap.bg_place_holder)
                    .into(holder.img);
        }else{
            holder.txtTitle.setText(product.getName_en());
            Glide
                    .with(mContext)
                    .load(product.getThumbnail_en())
                    .centerCrop()
                    .placeholder(R.mipmap.bg_place_holder)
                    .into(holder.img);
        }
        String price = product.getPrice();
        // An empty price shows 0; otherwise each ".00" is removed before parsing as a long, so
        // "15000.00" becomes 15000, which Helper formats before the unit text is appended.
        if (!("").equals(price)) {
            holder.txtPrice.setText(Helper.setMoneyFormat(Long.parseLong(price.replace(".00", ""))) + " " + mContext.getString(R.string.txt_home_unit));
        } else {
            holder.txtPrice.setText("0 " + mContext.getString(R.string.txt_home_unit));
        }
        // Integer division runs first, so on a 1080 pixel wide screen the image is 1080 / 100 * 35
        // = 350 pixels tall, the same height the constructor sets.
        holder.img.getLayoutParams().height = mContext.getResources().getDisplayMetrics().widthPixels / 100 * 35;
        // The handler ignores the position it receives and opens the detail screen with the
        // product captured here under the extra product_key.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClickItem(int position) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("product_key", product);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the item list, placeholders included, not the id array.
        return mItems.size();
    }

    /**
     * Appends and redraws every item; the fragment uses it once, to add one null per id.
     */
    public void addDataAndRender(List<ProductItems.DataEntity.RecordsEntity> recordsEntities) {
        mItems.addAll(recordsEntities);
        notifyDataSetChanged();
    }

    public void addDataAndRender(ProductItems.DataEntity.RecordsEntity product, int position) {
        // Replaces the entry in place, so the position must already exist in the list.
        mItems.set(position, product);
        notifyItemChanged(position);
    }

    /**
     * Builds the URL from the API path for /product plus the id and the current language, so id 42
     * with language en ends in /42?lang=en, then parses the response into a callback result.
     */
    private void getProductById(int id, final ProductCollectionAdapter.GetProductByIdCallBack callback) {
        String lang = mSavePrefer.getCurrentLanguage();
        String url = mSavePrefer.getApiUrl("/product") + "/" + id + "?lang=" + lang;
        API api = new API(mContext, url);
        api.setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {
                Gson gson = new Gson();
                ProductDetail respond = gson.fromJson(result, ProductDetail.class);
                // Gson returns null for empty input, which is reported with the default connection
                // message.
                if (respond != null) {
                    if (respond.getStatus_code() == 200) {
                        // The record payload is written back to JSON and read again as a
                        // RecordsEntity, turning the detail model's data into the list item type.
                        ProductItems.DataEntity.RecordsEntity productItems = gson.fromJson(gson.toJson(respond.getData().getRecords().getData()), ProductItems.DataEntity.RecordsEntity.class);
                        if (productItems != null) {
                            callback.onSuccess(productItems);
                        } else {
                            callback.onFailed("null product");
                        }
                    } else {
                        // Any status other than 200 reads the same body as an ErrorRespond and
                        // passes its message on.
                        ErrorRespond error = gson.fromJson(result, ErrorRespond.class);
                        callback.onFailed(error.getData().getMsgError());
                    }
                } else {
                    callback.onFailed(mContext.getString(R.string.txt_connection_default));
                }
            }
        });
    }

    interface ItemClickListener {
        void onClickItem(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtTitle;
        TextView txtPrice;
        ImageView img;
        LinearLayout tempView;
        ItemClickListener mListener;

        /**
         * Size, scale type and placeholder background are set once per holder, before any product
         * is bound.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tempView = itemView.findViewById(R.id.view_temp);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtPrice = itemView.findViewById(R.id.txt_price);
            img = itemView.findViewById(R.id.img);
            img.getLayoutParams().height = mContext.getResources().getDisplayMetrics().widthPixels / 100 * 35;
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setBackgroundResource(R.drawable.placehoder_image_product);
            itemView.setOnClickListener(this);
        }

        void setClickListener(ItemClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // With no listener set, as while a product is loading, a tap does nothing.
                mListener.onClickItem(getLayoutPosition());
            }
        }

        /**
         * INVISIBLE keeps the title and price in the layout while the temporary view is shown in
         * their place.
         */
        private void hideDetail(){
            txtTitle.setVisibility(View.INVISIBLE);
            txtPrice.setVisibility(View.INVISIBLE);
            tempView.setVisibility(View.VISIBLE);
        }

        private void showDetail() {
            txtTitle.setVisibility(View.VISIBLE);
            txtPrice.setVisibility(View.VISIBLE);
            tempView.setVisibility(View.GONE);
        }

    }

    public interface ProductClickListener {
        void onClick(ProductItems.DataEntity.RecordsEntity productItem);
    }

}
