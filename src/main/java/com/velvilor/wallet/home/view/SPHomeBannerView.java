/*
 * Runs a banner carousel: a ViewPager of images with a row of indicator dots, optional
 * auto-advance and a tap callback that reports the image index. setData stores the list, listener
 * and auto flag, clamps currentPosition, rebuilds the dots and image views while reusing cached
 * ones, attaches or refreshes the adapter, then restarts the timer. With more than one image the
 * adapter reports Integer.MAX_VALUE pages and folds each page onto a view by modulo, so the
 * carousel never reaches an end. The self-reposting autoSwitch runnable is paused by touch and
 * detach and resumed by finger-up, attach and setData.
 */
package com.velvilor.wallet.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.home.bean.SPBannerImageBean;
import com.velvilor.wallet.home.config.SPBizMainConstants;
import com.velvilor.wallet.home.iface.SPBannerItemClickListener;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;
import java.util.List;

public class SPHomeBannerView<T extends SPBannerImageBean> extends LinearLayout implements SPInitView {

    private LinearLayout blockIndicator;
    private ViewPager vpSwitcher;

    private Drawable indicatorUnSelected;
    private Drawable indicatorSelected;
    /**
     * Image views reused across setData calls; SwitcherAdapter keeps this same list object, so it
     * is only changed in place.
     */
    private ArrayList<ImageView> bigImgList = new ArrayList<ImageView>();
    private List<T> imageList;

    /**
     * Index in imageList of the page on screen and of the highlighted dot; pager page numbers run
     * far beyond it.
     */
    private int currentPosition = 0;

    /**
     * Set by each setData; while false, startAutoSwitch and stopAutoSwitch do nothing.
     */
    private boolean isAutoSwitch;
    private boolean hiddenIndicator = false;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    private ArrayList<PageIndicator> indicatorList;

    private SwitcherAdapter switchAdapter;
    private Handler hanlder = new Handler();

    /**
     * Advances one page and posts itself again, so a single post keeps the carousel turning until
     * the callback is removed.
     */
    private Runnable autoSwitch = new Runnable() {
        @Override
        public void run() {
            vpSwitcher.setCurrentItem(vpSwitcher.getCurrentItem() + 1);
            hanlder.postDelayed(autoSwitch, SPBizMainConstants.TIME_PAGEHOME_BANNER_SWITCHER);
        }
    };

    private View.OnClickListener onClickListenr = new View.OnClickListener() {
        @AutoDataInstrumented
        @Override
        public void onClick(View v) {
            SPAutoTrackApi.trackViewOnClick(v);
            // Reports currentPosition, the image index, not the pager's page number.
            itemClickListener.onItemClick(vpSwitcher, (ImageView) v, currentPosition);
        }
    };
    private SPBannerItemClickListener<View> itemClickListener;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Guarded because after a data change the dot row may hold fewer children than the old
            // index.
            if (currentPosition < blockIndicator.getChildCount()) {
                blockIndicator.getChildAt(currentPosition).setBackgroundDrawable(indicatorUnSelected);
            }
            // Folds the pager page onto an image index: with three images, page 7 selects dot 1.
            currentPosition = position % imageList.size();
            blockIndicator.getChildAt(currentPosition).setBackgroundDrawable(indicatorSelected);
        }
    };

    private View.OnTouchListener onViewPagerTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touch pauses the timer and lifting the finger restarts it, so auto-advance does not
            // fight a manual swipe.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoSwitch();
                    break;
                case MotionEvent.ACTION_UP:
                    startAutoSwitch();
                    break;
                case MotionEvent.ACTION_MOVE:
                    stopAutoSwitch();
                    break;
            }
            // Returning false leaves the event to the ViewPager so swiping still works.
            return false;
        }
    };

    public SPHomeBannerView(Context context) {
        super(context);
        init();
    }

    public SPHomeBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void init() {
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.wifipay_view_home_banner, this);
        vpSwitcher = (ViewPager) findViewById(R.id.wifipay_banner_vp);
        blockIndicator = (LinearLayout) findViewById(R.id.wifipay_banner_tips_ll);
    }

    @Override
    public void initData() {
        // PageIndicator reads indicatorUnSelected, so dots must be created after this runs.
        indicatorSelected = getResources().getDrawable(R.drawable.wifipay_banner_select_shape);
        indicatorUnSelected = getResources().getDrawable(R.drawable.wifipay_banner_selected_shape);
        vpSwitcher.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void initListener() {
        vpSwitcher.setOnPageChangeListener(onPageChangeListener);
        vpSwitcher.setOnTouchListener(onViewPagerTouchListener);
    }

    /**
     * Takes effect on the next setData; true hides the dot row.
     */
    public void setVisiblePoint(boolean hiddenIndicator) {
        this.hiddenIndicator = hiddenIndicator;
    }

    /**
     * The scale type applies only to image views created after this call; reused views keep
     * theirs.
     */
    public void setData(List<T> datas, SPBannerItemClickListener<View> listener, boolean isChange, ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        setData(datas, listener, isChange);

    }

    public void setData(List<T> datas, SPBannerItemClickListener<View> listener, boolean isChange) {
        this.imageList = datas;
        this.itemClickListener = listener;
        this.isAutoSwitch = isChange;

        // Keeps currentPosition inside a shorter list: old index 4, three new images and pager
        // page 10 give 10 % 3 = 1.
        if (datas != null && datas.size() > 0 && currentPosition >= datas.size()) {
            currentPosition = vpSwitcher.getCurrentItem() % datas.size();
        }

        if (hiddenIndicator)
            blockIndicator.setVisibility(GONE);
        else blockIndicator.setVisibility(VISIBLE);

        // Stopped before rebuilding and restarted at the end so no switch fires against
        // half-updated views.
        stopAutoSwitch();

        initIndicator();
        initBigImgList();
        initViewPager();

        startAutoSwitch();
    }


    private void initViewPager() {
        // Created and set once; later calls rely on bigImgList having been refilled in place and
        // only notify.
        if (switchAdapter == null) {
            switchAdapter = new SwitcherAdapter(bigImgList);
            vpSwitcher.setAdapter(switchAdapter);
            vpSwitcher.setCurrentItem(0);
        } else {
            switchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed whether or not auto-advance is on, so no pending switch outlives the window.
        hanlder.removeCallbacks(autoSwitch);
        super.onDetachedFromWindow();
    }

    private void startAutoSwitch() {
        if (isAutoSwitch) {
            // Removing first keeps one chain: autoSwitch reposts itself, so two pending copies
            // would each keep going and double the rate.
            hanlder.removeCallbacks(autoSwitch);
            hanlder.postDelayed(autoSwitch, SPBizMainConstants.TIME_PAGEHOME_BANNER_SWITCHER);
        }
    }

    private void stopAutoSwitch() {
        if (isAutoSwitch) {
            hanlder.removeCallbacks(autoSwitch);
        }
    }

    private void initIndicator() {
        // With zero or one image the dots are not rebuilt.
        if (imageList == null || imageList.size() <= 1) return;
        if (indicatorList == null)
            indicatorList = new ArrayList<SPHomeBannerView<T>.PageIndicator>();

        // Dots leave the row but stay in indicatorList, where getIndicator reuses them by index.
        blockIndicator.removeAllViews();
        int index = 0;
        for (T t : imageList) {
            PageIndicator pageIndicator = getIndicator(index);
            blockIndicator.addView(pageIndicator);
            if (index == currentPosition) {
                pageIndicator.setBackgroundDrawable(indicatorSelected);
            }

            index++;
        }

        clearNoUseCache(index - 1, indicatorList);
    }

    /**
     * Keeps entries 0 to index and removes the rest; each remove(i) shifts the tail left, so the
     * same slot is removed while j counts down. Size 5 with index 1 removes slot 2 three times,
     * leaving 2. Returns at once for a null or empty list or when nothing lies past index.
     */
    public void clearNoUseCache(int index, ArrayList<?> list) {
        if (list == null || list.size() == 0 || index >= list.size() - 1) return;
        // 删除 index 之后的所有缓存项
        for (int i = index + 1, j = list.size(); i < j; j--) {
            list.remove(i);
        }
    }

    private void initBigImgList() {
        if (imageList == null || imageList.size() == 0) return;
        if (bigImgList == null) {
            bigImgList = new ArrayList<ImageView>();
        }

        addImageViewIntoList(false);
        // Two images get a second pair of views at slots 2 and 3 showing the same images; the
        // pager keeps the current page and its neighbours, and with only two views one view would
        // be needed on two pages at once.
        if (imageList.size() == 2) {
            addImageViewIntoList(true);
        }

    }

    private void addImageViewIntoList(boolean isUseSecond) {
        int index = isUseSecond ? 2 : 0;
        for (T t : imageList) {
            ImageView bigImg = getBigImageView(index);

            // Binds each bean's imagePath into its reused or new view through the application-wide
            // image loader.
            SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(t.imagePath, bigImg);

            index++;
        }
        // Trims views past the last slot filled; for two images the passes trim beyond slot 1,
        // then beyond slot 3, leaving four views.
        clearNoUseCache(index - 1, bigImgList);
    }

    private ImageView getBigImageView(int index) {
        ImageView img;
        // Creates and caches a view only for a slot that does not exist yet, giving it the current
        // scale type and the shared click listener.
        if (bigImgList.size() <= index) {
            img = new ImageView(getContext());
            img.setScaleType(scaleType);
            img.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            img.setOnClickListener(onClickListenr);
            bigImgList.add(img);
        } else {
            img = bigImgList.get(index);
        }

        return img;
    }

    private PageIndicator getIndicator(int index) {
        PageIndicator indicator;
        if (indicatorList.size() <= index) {
            indicator = new PageIndicator(getContext());
            indicatorList.add(indicator);
        } else {
            indicator = indicatorList.get(index);
            // A reused dot is reset to unselected; initIndicator then highlights the one at
            // currentPosition.
            indicator.setBackgroundDrawable(indicatorUnSelected);
        }
        return indicator;
    }

    /**
     * 小圆点，标题指示器
     */
    public class PageIndicator extends ImageView {

        public PageIndicator(Context context) {
            super(context);
            init();
        }

        private void init() {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lp.leftMargin = 8;
            lp.rightMargin = 8;
            setLayoutParams(lp);
            // As a non-static inner class it reads the outer view's drawable, which initData must
            // already have loaded.
            setBackgroundDrawable(indicatorUnSelected);
        }
    }


    /**
     * 自定义适配器
     */
    private class SwitcherAdapter extends PagerAdapter {

        private ArrayList<ImageView> bigImgList;

        public SwitcherAdapter(ArrayList<ImageView> bigImgList) {
            this.bigImgList = bigImgList;
        }

        //返回页面的总数
        //为了使图片可以无限轮播，多于一张时返回Integer.MAX_VALUE
        @Override
        public int getCount() {
            // One image gives one page and no scrolling, zero gives none.
            return bigImgList.size() > 1 ? Integer.MAX_VALUE : bigImgList.size();
        }

        /**
         * Leaves pages in the container; instantiateItem removes and re-adds a view when it is
         * needed again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Modulo by view count, not image count: with two images there are four views, so page
            // 5 uses view 1.
            ImageView iv = bigImgList.get(position % bigImgList.size());

            // A view can have only one parent, so it is detached first; it may still be in the
            // container because destroyItem removes nothing.
            container.removeView(iv);
            container.addView(iv, 0);

            return iv;
        }

        //判断页面的view是否就是instantiateItem返回的对象
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
