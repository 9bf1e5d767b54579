/*
 * Screen with a white title bar and status bar that hosts a ViewPager of two fragments, help and
 * feedback. A DynamicPagerIndicator tab strip takes its labels from TITLES by position. Framework
 * hooks supply the layout, the title bar, the status bar color and the pager setup.
 */
package com.solsara.app.carmito.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.adapter.TabFragmentPagerAdapter;
import com.solsara.app.carmito.app.fragment.FeedbackFragment;
import com.solsara.app.carmito.app.fragment.HelpFragment;
import com.solsara.app.carmito.helper.TitleBarHelper;
import com.ralvatix.frame.base.activity.FrameActivity;
import com.ralvatix.immersionbar.lib.ImmersionBarBuilder;
import com.ralvatix.widget.tablayout.DynamicPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助与反馈：帮助（网页）和意见反馈两个tab
 */
public class HelpAndFeedbackActivity extends FrameActivity {

    /**
     * Indexed by page position, so its order must match the order of the fragments list in
     * initData.
     */
    private static final String[] TITLES = {"帮助", "反馈"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_and_feedback;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A back icon of 0 keeps the layout's default icon.
        TitleBarHelper.initTitleBar(mContext, "帮助与反馈", R.color.color_FFFFFF, 0);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).statusBarColor(R.color.color_FFFFFF);
    }

    @Override
    protected void initData() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HelpFragment());
        // Added after HelpFragment, so feedback is page 1 and is labeled TITLES[1].
        fragments.add(new FeedbackFragment());
        ViewPager vp = findViewById(R.id.vp);
        // The anonymous subclass only adds page titles; fragment handling stays in
        // TabFragmentPagerAdapter.
        vp.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((DynamicPagerIndicator) findViewById(R.id.tablayout)).setViewPager(vp);
    }
}
