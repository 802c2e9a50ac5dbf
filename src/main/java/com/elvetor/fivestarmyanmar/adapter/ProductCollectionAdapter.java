/*
 * Binds a list of product collections into rows that each show a header (icon, localized title, an
 * optional "see all" link) and up to two product cards. A row's products come from its record's
 * products map; while that map is null, binding starts one product request per shown card through
 * getProductById, whose callback stores the product on the record and asks for the row to be
 * rebound, so the next bind fills the cards. The language string given to the constructor picks
 * the _mm or _en fields throughout, and clicks are passed to the ItemClickListener, which must be
 * set before any link or card is tapped.
 */
package com.elvetor.fivestarmyanmar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.main.product.model.ProductCollectionRes;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.obj.ProductDetail;
import com.elvetor.fivestarmyanmar.obj.ProductItems;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProductCollectionAdapter extends RecyclerView.Adapter<ProductCollectionAdapter.ViewHolder> {

    /**
     * Keys telling hideDetail and showDetail which of the two card slots to change.
     */
    private final static String ITEM_1 = "item1";
    private final static String ITEM_2 = "item2";

    /**
     * Starts empty; setDataItemAndRender replaces it with the caller's own list object rather than
     * a copy, so addDataItemAndRender later appends into that same list, which must therefore
     * accept addAll.
     */
    private List<ProductCollectionRes.Data.Records> mList = new ArrayList<>();
    private Context mContext;
    private ItemClickListener mListener;
    private String mLang;
    private SavePrefer mSavePrefer;
    /**
     * Counter that only addCountItem raises and getCountCollectionIncludeZeroProduct reports;
     * nothing else in the adapter reads or resets it.
     */
    private int countItem;

    public ProductCollectionAdapter(Context context, String lang) {
        this.mContext = context;
        this.mLang = lang;
        mSavePrefer = new SavePrefer(mContext);
    }

    public void setClickListener(ItemClickListener onClickListener) {
        this.mListener = onClickListener;
    }


    /**
     * Every row uses the same layout, so viewType is ignored; attachToRoot is false because the
     * RecyclerView attaches the row view itself.
     */
    @Override
    public ProductCollectionAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_items_layout2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductCollectionAdapter.ViewHolder holder, final int position) {

        final ProductCollectionRes.Data.Records collection = mList.get(position); // Item in Collection

        // Header and cards are drawn from the same record; the product step may start network
        // requests for it.
        renderCollection(collection, holder);
        renderProductInCollection(collection, holder, position);

    }

    private void renderCollection(final ProductCollectionRes.Data.Records collection, final ViewHolder holder) {

        // Resource names cannot contain '-', so an icon name such as "foo-bar" is looked up as the
        // string resource "foo_bar".
        String icon = collection.getIcon().replace('-', '_');

        try {
            // getIdentifier returns 0 when no string has that name, and getString(0) throws
            // Resources.NotFoundException, which the catch turns into an empty icon; otherwise the
            // string is shown in the font read from the assets folder, loaded again on every bind.
            int resIdIcon = getStringIdentifier(icon);
            holder.icon.setText(mContext.getString(resIdIcon));
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
            holder.icon.setTypeface(font);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            holder.icon.setText("");
        }

        int size = collection.getContent().length;

        // Only two cards fit, so the link counts the rest: with 5 ids it reads the first string
        // resource, then " 3 ", then the second; with 2 or fewer ids it is removed from the
        // layout.
        if (size > 2) {
            holder.seeAll.setText(mContext.getString(R.string.product_category_text_view)
                    + " " + (size - 2) + " " +
                    mContext.getString(R.string.product_category_text_more));

            holder.seeAll.setVisibility(View.VISIBLE);

        } else {

            holder.seeAll.setVisibility(View.GONE);
        }

        String title;
        // "my" selects the _mm title; any other value, null included, falls back to the _en title.
        if ("my".equals(mLang)) {

            title = collection.getTitle_mm();
        } else {

            title = collection.getTitle_en();
        }

        holder.title.setText(title);

        final String finalTitle = title;

        // The link passes every id of the collection, not only the ones beyond the two cards,
        // together with the header title.
        holder.seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.onClickViewAll(collection.getContent(), finalTitle);
            }
        });
    }

    private void renderProductInCollection(ProductCollectionRes.Data.Records collection, final ViewHolder holder, final int position) {

        // A one-product collection hides the second card with INVISIBLE rather than GONE, so that
        // card still takes its space in the layout.
        if (collection.getContent().length == 1) {
            holder.item2Container.setVisibility(View.INVISIBLE);

        } else {

            holder.item2Container.setVisibility(View.VISIBLE);
        }

        // mList.get(position) is the same record as collection here; its map holds the products
        // fetched so far, keyed by product id string.
        final Map<String, ProductItems.DataEntity.RecordsEntity> map = mList.get(position)
                .getProductsMap();

        // Until its product arrives a card's text is hidden and the placeholder views shown, so a
        // recycled holder shows no stale product.
        holder.hideDetail(ITEM_1);
        holder.hideDetail(ITEM_2);

        if (map != null) {

            // Position in the id array decides the slot: index 0 fills the first card, index 1 the
            // second, and ids at other positions are skipped. Because indexOf finds the first
            // match, an id listed twice only fills the first card.
            List<String> list = Arrays.asList(collection.getContent());

            for (Map.Entry<String, ProductItems.DataEntity.RecordsEntity> entry : map.entrySet()) {

                final ProductItems.DataEntity.RecordsEntity products = entry.getValue();

                if (list.indexOf(entry.getKey()) == 0) {

                    holder.showDetail(ITEM_1);

                    renderProductByLang(products, holder.txtTitle, holder.txtPrice, holder.img, holder.itemContainer);
                }

                if (list.indexOf(entry.getKey()) == 1) {
                    holder.showDetail(ITEM_2);

                    renderProductByLang(products, holder.txtTitle2, holder.txtPrice2, holder.img2, holder.item2Container);
                }
            }

        } else {
            // Each fetch result is added to the record's map and triggers a rebind of its row,
            // which then takes the map branch.
            fetchProductByProductIds(collection.getContent(), holder, position);
        }
    }

    private void fetchProductByProductIds(String[] productIds, final ViewHolder holder, final int position) {

        // Only the first one or two ids are requested, matching the two card slots.
        List<String> listProductIds = new ArrayList<>(Arrays.asList(productIds));

        // More than one id requests indexes 0 and 1; otherwise only index 0, so the array must
        // hold at least one id.
        if (listProductIds.size() > 1) {

            forLoopCallGetProduct(2, listProductIds, position);


        } else {

            forLoopCallGetProduct(1, listProductIds, position);
        }
    }

    private void forLoopCallGetProduct(int iteration, final List<String> listProductIds, final int position) {

        final ProductCollectionRes.Data.Records collection = mList.get(position);

        for (int i = 0; i < iteration; i++) {

            final int finalI = i;

            // Each id must be a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise; each id becomes its own asynchronous request, so
            // the two products may arrive in either order.
            getProductById(Integer.parseInt(listProductIds.get(i)), new GetProductByIdCallBack() {
                @Override
                public void onSuccess(ProductItems.DataEntity.RecordsEntity product) {

                    // The record is captured at request time, so the product stays with its
                    // collection; the row is redrawn wherever that collection now sits, if shown.
                    collection.addProductsMap(listProductIds.get(finalI), product);

                    int index = mList.indexOf(collection);
                    if (index >= 0) {
                        notifyItemChanged(index);
                    }
                }

                @Override
                public void onFailed(String msg) {
                }
            });
        }
    }

    private void renderProductByLang(final ProductItems.DataEntity.RecordsEntity products,
                                     TextView txtTitle, TextView txtPrice,
                                     ImageView img, CardView itemContainer) {

        // Same language rule as the header: "my" uses the _mm name and thumbnail, anything else
        // the _en ones; Glide shows the placeholder until the image loads and centerCrop fills the
        // fixed-height image.
        if ("my".equals(mLang)) {

            txtTitle.setText(products.getName_mm());

            Glide.with(mContext)
                    .load(products.getThumbnail_mm())
                    .centerCrop()
                    .placeholder(R.mipmap.bg_place_holder)
                    .into(img);

        } else {

            txtTitle.setText(products.getName_en());

            Glide.with(mContext)
                    .load(products.getThumbnail_en())
                    .centerCrop()
                    .placeholder(R.mipmap.bg_place_holder)
                    .into(img);

        }

        String price = products.getPrice();
        // Only the exact empty string takes the "0" branch; any other text goes to
        // Double.parseDouble, which throws NumberFormatException for non-numeric text and
        // NullPointerException for a null price.
        if (!"".equals(price)) {
            // Prices like "15000.00" become 15000 and are then money-formatted; another fraction is
            // rounded to whole kyats.
            txtPrice.setText(Helper.setMoneyFormat(Math.round(Double.parseDouble(price)))
                    + " " + mContext.getString(R.string.txt_home_unit));
        } else {
            txtPrice.setText("0" + " " + mContext.getString(R.string.txt_home_unit));

        }

        // The listener is set here, after hideDetail cleared it, so a card becomes tappable only
        // once its product has been drawn.
        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.onClickItem(products);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the whole data set and redraws all rows; records whose products map is still null
     * will fetch again when bound.
     */
    public void setDataItemAndRender(List<ProductCollectionRes.Data.Records> collectionRecords) {
        this.mList = collectionRecords;
        notifyDataSetChanged();
    }

    /**
     * Appends after the current records, then redraws every row rather than only the inserted
     * range.
     */
    public void addDataItemAndRender(List<ProductCollectionRes.Data.Records> collectionRecords) {

        mList.addAll(collectionRecords);
        notifyDataSetChanged();
    }

    private void removeItemAndRender(int position) {
        mList.remove(position);
        notifyItemChanged(position);
    }

    /**
     * Non-static inner class so the constructor can read the adapter's mContext for the screen
     * width. Each slot has a card container, title, price, image and a temp placeholder layout
     * that hideDetail and showDetail toggle.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View wrapAllCollection;
        TextView title;
        TextView seeAll;
        TextView icon;

        CardView itemContainer;
        TextView txtTitle;
        TextView txtPrice;
        ImageView img;
        LinearLayout tempView;

        CardView item2Container;
        TextView txtTitle2;
        TextView txtPrice2;
        ImageView img2;
        LinearLayout tempView2;

        ViewHolder(View itemView) {
            super(itemView);

            wrapAllCollection = itemView;

            title = itemView.findViewById(R.id.title);
            seeAll = itemView.findViewById(R.id.see_all);
            icon = itemView.findViewById(R.id.icon);

            itemContainer = itemView.findViewById(R.id.item_container);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtPrice = itemView.findViewById(R.id.txt_price);
            img = itemView.findViewById(R.id.img);
            tempView = itemView.findViewById(R.id.view_temp);

            item2Container = itemView.findViewById(R.id.item_2_container);
            txtTitle2 = itemView.findViewById(R.id.txt_title_2);
            txtPrice2 = itemView.findViewById(R.id.txt_price_2);
            img2 = itemView.findViewById(R.id.img_2);
            tempView2 = itemView.findViewById(R.id.view_temp2);


            // Image height is 35% of the screen width with integer division first: 1080 px gives
            // 1080 / 100 = 10, times 35 = 350 px, not 378.
            img.getLayoutParams().height = ((mContext.getResources().getDisplayMetrics().widthPixels / 100) * 35);
            img2.getLayoutParams().height = ((mContext.getResources().getDisplayMetrics().widthPixels / 100) * 35);

            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img2.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The placeholder background sits behind the image and shows while Glide has nothing
            // loaded into it.
            img.setBackgroundResource(R.drawable.placehoder_image_product);
            img2.setBackgroundResource(R.drawable.placehoder_image_product);

        }

        private void hideDetail(String item) {
            if (item.equals(ITEM_1)) {
                // Cancelling the Glide request keeps a late image from an earlier bind of this
                // recycled holder out of the card, and removing the listener keeps the earlier
                // product from being opened.
                Glide.clear(img);
                itemContainer.setOnClickListener(null);
                txtTitle.setVisibility(View.INVISIBLE);
                txtPrice.setVisibility(View.INVISIBLE);
                tempView.setVisibility(View.VISIBLE);
            } else if (item.equals(ITEM_2)) {
                Glide.clear(img2);
                item2Container.setOnClickListener(null);
                txtTitle2.setVisibility(View.INVISIBLE);
                txtPrice2.setVisibility(View.INVISIBLE);
                tempView2.setVisibility(View.VISIBLE);

            }
        }

        /**
         * Only swaps visibility; title, price, image and click listener are filled by
         * renderProductByLang right after.
         */
        private void showDetail(String item) {
            if (item.equals(ITEM_1)) {
                tempView.setVisibility(View.GONE);
                txtTitle.setVisibility(View.VISIBLE);
                txtPrice.setVisibility(View.VISIBLE);
            } else if (item.equals(ITEM_2)) {
                tempView2.setVisibility(View.GONE);
                txtTitle2.setVisibility(View.VISIBLE);
                txtPrice2.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getProductById(int productId, final GetProductByIdCallBack callBack) {
        // The query language comes from saved preferences, not from mLang; for id 42 the URL is
        // whatever getApiUrl returns for "/product" followed by "/42?lang=" and that language.
        String lang = mSavePrefer.getCurrentLanguage();
        String url = mSavePrefer.getApiUrl("/product") + "/" + productId + "?lang=" + lang;

        new API(mContext, url).setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String rawJson) {

                Gson gson = new Gson();

                // API delivers an empty string after an IOException; Gson returns null for empty
                // input, so that case reaches the connection-default failure message below.
                ProductDetail jsonRespond = gson.fromJson(rawJson, ProductDetail.class);

                if (jsonRespond != null) {
                    if (jsonRespond.getStatus_code() == 200) {

                        // Round-tripping through toJson and fromJson converts the nested data
                        // object into the RecordsEntity type the cards use.
                        ProductItems.DataEntity.RecordsEntity product = gson.fromJson(gson.toJson(jsonRespond.getData().getRecords().getData()),
                                ProductItems.DataEntity.RecordsEntity.class);

                        if (product != null) {

                            callBack.onSuccess(product);
                        } else {

                            callBack.onFailed("null product");
                        }

                    } else {

                        // Any status other than 200 reparses the same JSON as an error body and
                        // passes its message on.
                        ErrorRespond errorRespond = gson.fromJson(rawJson, ErrorRespond.class);
                        callBack.onFailed(errorRespond.getData().getMsgError());
                    }

                } else {
                    callBack.onFailed(mContext.getString(R.string.txt_connection_default));
                }
            }
        });
    }

    /**
     * Looks up a string resource by name in this app's package; returns 0 when no string has that
     * name.
     */
    public int getStringIdentifier(String name) {
        return mContext.getResources().getIdentifier(name,
                "string",
                mContext.getPackageName());
    }

    public int getCountCollectionIncludeZeroProduct() {
        return countItem;
    }

    public void addCountItem() {
        countItem++;
    }

    /**
     * Implemented by the host to handle the see-all link (every id of the collection plus its
     * header title) and taps on a single product card.
     */
    public interface ItemClickListener {

        void onClickViewAll(String[] idProduct, String title);

        void onClickItem(ProductItems.DataEntity.RecordsEntity product);

    }

    /**
     * Result of one product request; onSuccess only receives a non-null product.
     */
    public interface GetProductByIdCallBack {

        void onSuccess(ProductItems.DataEntity.RecordsEntity product);

        void onFailed(String msg);
    }

}
