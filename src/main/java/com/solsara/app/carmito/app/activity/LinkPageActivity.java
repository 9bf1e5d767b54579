/*
 * Shows a three-page introduction before the app's main screen. initPages inflates the three pages
 * before initViews hands them to the pager, so the order of the two calls in init matters. A page
 * listener tracks currentPage, moves the enabled state across three dot views and shows the next
 * button only on the last page. That button steps the page count and, past the last page, opens
 * HomeActivity, stores the first-load flag as false and closes this screen.
 */
package com.solsara.app.carmito.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsara.app.carmito.R;
import com.solsara.app.carmito.helper.AppPrefs;
import com.ralvatix.frame.base.activity.FrameActivity;
import com.ralvatix.immersionbar.lib.ImmersionBarBuilder;
import com.ralvatix.util.ActivityNavigator;
import com.ralvatix.widget.CustomShapeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class LinkPageActivity extends FrameActivity {

    private ViewPager viewPager;
    private CustomShapeTextView nextButton;
    private CustomShapeTextView dot1;
    private CustomShapeTextView dot2;
    private CustomShapeTextView dot3;

    private List<View> pageViews;
    /**
     * Index of the page shown, from 0 to 2; the page listener sets it and the next button steps
     * it.
     */
    private int currentPage = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_page;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initPages();
        initViews();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).init();
    }

    @Override
    protected void initData() {
    }

    private void initViews() {

        nextButton = findViewById(R.id.next_cstv);
        nextButton.setOnClickListener(this::onNextClicked);

        dot1 = findViewById(R.id.dot1_cstv);
        dot2 = findViewById(R.id.dot2_cstv);
        dot3 = findViewById(R.id.dot3_cstv);

        viewPager = findViewById(R.id.vp);
        // pageViews must already be filled by initPages, or the adapter would hold null.
        viewPager.setAdapter(new ViewPagerAdatper(pageViews));
        viewPager.setPageTransformer(true, null);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Only the dot matching the selected page is enabled; for example, page 1 enables dot2
            // and disables dot1 and dot3. The button is hidden on pages 0 and 1 and shows its
            // start text on page 2.
            public void onPageSelected(int position) {
                currentPage = position;
                if (currentPage == 0) {
                    nextButton.setVisibility(View.GONE);

                    dot1.setEnabled(true);
                    dot2.setEnabled(false);
                    dot3.setEnabled(false);
                } else if (currentPage == 1) {
                    nextButton.setVisibility(View.GONE);

                    dot1.setEnabled(false);
                    dot2.setEnabled(true);
                    dot3.setEnabled(false);
                } else if (currentPage == 2) {
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setText("开始使用");

                    dot1.setEnabled(false);
                    dot2.setEnabled(false);
                    dot3.setEnabled(true);
                }
            }

        });
    }

    /**
     * Serves a fixed list of prebuilt page views: each view is added to the pager when needed and
     * removed when dropped, and is never inflated again.
     */
    public class ViewPagerAdatper extends PagerAdapter {
        private List<View> pages;

        public ViewPagerAdatper(List<View> pages) {
            this.pages = pages;
        }

        public int getCount() {
            return pages.size();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return pages.get(position);
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void onNextClicked(View view) {
        // The button is visible only on page 2, so a tap there gives 3 and leaves the intro; a
        // lower value just moves the pager to that page.
        currentPage++;
        if (currentPage == 3) {
            // The navigator is told not to close this screen; the explicit finish below does that
            // after the flag is stored.
            new ActivityNavigator.NavigatorBuilder(mContext).target(HomeActivity.class).finishCurrent(false).start();
            AppPrefs.setFirstLoad(false);
            finish();
        } else {
            viewPager.setCurrentItem(currentPage);
        }
    }

    private void initPages() {
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);

        // Pages are inflated with no parent because the adapter attaches them to the pager later.
        View viewChild1 = inflater.inflate(R.layout.linkpage1, null);
        View viewChild2 = inflater.inflate(R.layout.linkpage2, null);
        View viewChild3 = inflater.inflate(R.layout.linkpage3, null);

        pageViews = new ArrayList<View>();
        pageViews.add(viewChild1);
        pageViews.add(viewChild2);
        pageViews.add(viewChild3);
    }
}
