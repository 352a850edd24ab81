/*
 * vlayout section that shows the store banners as one full-width row holding a ViewPager.
 * setBanners copies the list and refreshes the section. Each bind gives the pager a new page
 * adapter over a snapshot of that copy. Each page is an image loaded with Glide, and a tap on a
 * "book" banner opens its detail screen.
 */
package com.mivavel.ebook.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bumptech.glide.Glide;
import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.model.entity.BannerBean;
import com.mivavel.ebook.navigation.DensityUtils;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's banner: one row of pages, one image per banner. A "book" banner opens that book.
 * Without banners the section has no row.
 */
public class BannerSection extends DelegateAdapter.Adapter<BaseViewHolder> {
    /**
     * Owned copy of the caller's list, so later changes to the caller's list do not reach the
     * section until setBanners is called again.
     */
    private final List<BannerBean> banners = new ArrayList<>();

    /**
     * A null list is treated like an empty one and hides the row.
     */
    public void setBanners(List<BannerBean> banners) {
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // A single row holds every banner: 0 banners give no row, 1 or 20 banners give exactly 1.
        return banners.isEmpty() ? 0 : 1;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The pager is built in code at full width and 160dp high, converted to pixels for the
        // device.
        ViewPager pager = new ViewPager(parent.getContext());
        pager.setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(parent.getContext(), 160.0F)));
        return new BaseViewHolder(pager);
    }

    /**
     * Each bind sets a fresh BannerPagerAdapter over a copy of the banners, so a later setBanners
     * cannot change the list under a pager already showing.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        ((ViewPager) holder.itemView).setAdapter(new BannerPagerAdapter(new ArrayList<>(banners)));
    }

    private static class BannerPagerAdapter extends PagerAdapter {
        private final List<BannerBean> banners;

        BannerPagerAdapter(List<BannerBean> banners) {
            this.banners = banners;
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page's ImageView as its key, so a page matches its key
            // only when they are the same object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BannerBean banner = banners.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(container.getContext())
                    .load(banner.getCover_img())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(imageView);
            imageView.setOnClickListener(v -> {
                // Banners of any other type show their image but ignore taps.
                if ("book".equals(banner.getB_type())) {
                    Navigator.openBookInfo(v.getContext(), banner.getDetail_id());
                }
            });
            // The page must be added to the container here; destroyItem removes the same view when
            // the pager drops it.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
