/*
 * A horizontally scrolling tab strip built from a ViewPager's adapter. setViewPager fills one
 * inner LinearLayout with a TextView per page, wires tab clicks to setCurrentItem and page changes
 * to selectTab. selectTab recolors every tab and scrolls so the chosen tab is centered. Page count
 * and titles are read only during setViewPager, so later adapter changes need another call.
 */
package com.ralvatix.widget.tablayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvatix.widget.R;

/**
 * ViewPager标签栏：标签取自adapter的getPageTitle，选中页标签高亮，单击标签切换到对应页
 */
public class DynamicPagerIndicator extends HorizontalScrollView {

    /**
     * The only child of the scroll view; a tab's index in it equals its page position.
     */
    private LinearLayout tabContainer;

    public DynamicPagerIndicator(Context context) {
        this(context, null);
    }

    public DynamicPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView allows a single direct child, so every tab lives in this container.
        tabContainer = new LinearLayout(context);
        addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 绑定ViewPager（需已设置adapter）
     *
     * @param viewPager ViewPager
     */
    public void setViewPager(final ViewPager viewPager) {
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 15 dp of horizontal padding converted to pixels, which is 45 px at density 3.0.
        // setTextSize(15) below is in sp.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so that each click listener captures its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Highlights the starting page right away, because onPageSelected fires only on later
        // changes.
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * 高亮选中标签并滚动到可见位置
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            ((TextView) tabContainer.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.color_6DC281 : R.color.color_434343));
        }
        // getChildAt returns null for an out-of-range position, such as with an empty adapter, and
        // then scrolling is skipped.
        View tab = tabContainer.getChildAt(position);
        if (tab != null) {
            // Centers the tab: with tab left 400, tab width 100 and strip width 300, the target is
            // 400 - (300 - 100) / 2 = 300. smoothScrollTo clamps targets that fall outside the
            // scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
