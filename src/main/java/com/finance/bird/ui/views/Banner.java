/*
 * Each setImages call builds one ImageView and one dot per item, installs a new adapter over that
 * list and restarts the timer. A single Handler runnable drives autoplay. It is cancelled before
 * every repost and when the view leaves the window, and posted again when the view is attached, so
 * only one loop runs at a time.
 */
package com.finance.bird.ui.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.finance.bird.R;
import com.finance.bird.ui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a ViewPager that moves to the next image every delay time and starts over after
 * the last, with a row of dots over its bottom edge. Setting the images (again) rebuilds the pages
 * and restarts the autoplay.
 */
public class Banner extends FrameLayout {

    // 样式: 1 圆点指示器, 其它不显示指示器
    private static final int CIRCLE_INDICATOR = 1;
    // 指示器位置: 5 左, 7 右, 其它居中
    private static final int LEFT = 5;
    private static final int RIGHT = 7;

    private ViewPager viewPager;
    private LinearLayout linearIndicator;
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Delay between page turns in milliseconds, passed to postDelayed.
     */
    private int delayTime = 2000;
    private OnBannerClickListener onBannerClickListener;
    /**
     * Bound to the constructing thread's looper, normally the main thread, so page turns run
     * there.
     */
    private Handler handler = new Handler();

    private Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the runnable does not post itself again, so autoplay stops
            // until startAutoPlay runs.
            if (imageViews.size() > 1) {
                // The modulo wraps around: with 3 images, page 2 goes to (2+1)%3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added first and the dots second, so the dots draw over the pager's bottom
        // edge.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linearIndicator = new LinearLayout(context);
        linearIndicator.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(context, 8);
        linearIndicator.setPadding(padding, padding, padding, padding);
        addView(linearIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with both swipes and autoplay.
                selectIndicator(position);
            }
        });
    }

    public void setBannerStyle(int bannerStyle) {
        // Only style 1 shows the dots; any other value hides them and frees their space.
        linearIndicator.setVisibility(bannerStyle == CIRCLE_INDICATOR ? VISIBLE : GONE);
    }

    public void setIndicatorGravity(int type) {
        linearIndicator.setGravity(type == LEFT ? Gravity.LEFT | Gravity.CENTER_VERTICAL
                : type == RIGHT ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
    }

    public void setDelayTime(int delayTime) {
        // A turn that is already posted keeps the old delay; the new value applies from the next
        // repost.
        this.delayTime = delayTime;
    }

    public void setImages(List<Integer> images) {
        setImages(images, null);
    }

    /**
     * Without a listener each image is a drawable id set on its page; with one, the listener
     * loads the item into the page's ImageView.
     */
    public void setImages(List<Integer> images, OnLoadImageListener onLoadImageListener) {
        // Old pages and dots are dropped before the new ones are built.
        imageViews.clear();
        linearIndicator.removeAllViews();
        int padding = DensityUtils.dp2px(getContext(), 3);
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (onLoadImageListener != null) {
                // The Integer item is passed as Object, so the listener decides how to load it.
                onLoadImageListener.OnLoadImage(imageView, images.get(i));
            } else {
                imageView.setImageResource(images.get(i));
            }
            // Copied to a final variable so that each click reports its own index.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after the images.
                    if (onBannerClickListener != null) {
                        onBannerClickListener.OnBannerClick(v, position);
                    }
                }
            });
            imageViews.add(imageView);

            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            linearIndicator.addView(dot);
        }
        // A new adapter on each call makes the pager drop the old pages.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same ImageView from the list is added and returned, so isViewFromObject can
                // compare by identity.
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // onPageSelected does not fire for the first page, so its dot is marked here.
        selectIndicator(0);
        startAutoPlay();
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    private void selectIndicator(int position) {
        // The dot at the current position gets the selector drawable, and all others get the
        // normal dot.
        for (int i = 0; i < linearIndicator.getChildCount(); i++) {
            ((ImageView) linearIndicator.getChildAt(i)).setImageResource(
                    i == position ? R.drawable.bg_indicator_selector : R.drawable.bg_org_dot_normal);
        }
    }

    private void startAutoPlay() {
        // Removing first keeps only one pending turn, so repeated calls do not speed up the
        // carousel.
        handler.removeCallbacks(autoPlay);
        handler.postDelayed(autoPlay, delayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts autoplay when the banner comes back on screen.
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the handler from turning pages of a banner that is no longer shown.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    public interface OnLoadImageListener {
        /**
         * Receives each item of setImages as the url argument.
         */
        void OnLoadImage(ImageView view, Object url);
    }

    public interface OnBannerClickListener {
        void OnBannerClick(View view, int position);
    }
}
