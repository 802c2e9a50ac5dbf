/*
 * Builds each ViewPager page on demand as a bare ImageView loaded through Glide, and removes it
 * again when the pager drops it. The ImageView doubles as the page key: instantiateItem returns it
 * and isViewFromObject compares by identity, so destroyItem can cast the key straight back to a
 * View.
 */
package com.elvetor.fivestarmyanmar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.obj.BannerItems;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.util.List;

/**
 * Home banner pages: each page is one full-size image, the Myanmar image when the stored language
 * is "my", else the English one.
 */
public class MainBannerItemsAdapter extends PagerAdapter {

    private Context mContext;
    private List<BannerItems.DataEntity.RecordsEntity> mBanners;
    private SavePrefer mSavePrefer;

    public MainBannerItemsAdapter(Context context, List<BannerItems.DataEntity.RecordsEntity> banners) {
        mContext = context;
        mBanners = banners;
        // Shared by every page; the language is read from it each time a page is built, not once
        // here.
        mSavePrefer = new SavePrefer(context);
    }

    @Override
    public int getCount() {
        return mBanners == null ? 0 : mBanners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because the key returned from instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerItems.DataEntity.RecordsEntity banner = mBanners.get(position);
        String image = "my".equals(mSavePrefer.getLanguage()) ? banner.getImage_mm() : banner.getImage_en();

        ImageView imageView = new ImageView(mContext);
        // Both the view and the Glide request crop to the center, so a banner of any size fills
        // the whole page.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription(mContext.getString(R.string.desc_image));
        Glide.with(mContext)
                .load(image)
                .placeholder(R.drawable.placehoder_image_product)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
