/*
 * Hosts the app's three bottom-tab screens in one container and switches among them. initData
 * opens the first tab, and each radio tap calls showFragment and then checkRadio with the same
 * position (1 home, 2 auto show, 3 mine), so the visible fragment and the checked button stay
 * paired. The three fragment fields are created on first use and then kept, so later switches hide
 * and show existing instances instead of rebuilding them. An update check runs on every onStart.
 * Pressing back also finishes every activity held by ActivityStack.
 */
package com.solsara.app.carmito.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.fragment.AutoShowFragment;
import com.solsara.app.carmito.app.fragment.HomeFragment;
import com.solsara.app.carmito.app.fragment.MineFragment;
import com.solsara.app.carmito.helper.StartupHelper;
import com.ralvatix.frame.FrameApplication;
import com.ralvatix.frame.base.activity.FrameActivity;
import com.ralvatix.analytics.UmengAnalytics;
import com.ralvatix.util.ActivityStack;
import com.ralvatix.widget.CustomRadioGroup;

/**
 * 项目主页面
 */
public class HomeActivity extends FrameActivity {
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.radiogroup)
    CustomRadioGroup radiogroup;

    /**
     * Null until its tab is first shown, then reused, so the tab keeps its state while hidden.
     */
    private HomeFragment homeFragment;
    private AutoShowFragment autoShowFragment;
    private MineFragment mineFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        //默认显示第一个tab
        showFragment(1);
        // Brings the bottom bar in line with the fragment just shown; both calls must use the same
        // position or the bar and the content disagree.
        checkRadio(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible again, not only at first launch.
        runStartupCheck();
    }

    private void runStartupCheck() {
        StartupHelper.checkForUpdates(this);
    }

    /**
     * 显示fragment(三个主页面)
     */
    private void showFragment(int position) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //隐藏所有fragment
            hideAllFragments(transaction);
            // hideAllFragments has already hidden every existing tab, so at most one ends up
            // visible; a position other than 1 to 3 shows or adds nothing and leaves all tabs
            // hidden.
            switch (position) {
                case 1:
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        transaction.add(R.id.frameLayout, homeFragment);
                    } else {
                        // A kept instance that is no longer attached to the fragment manager
                        // cannot just be shown, so it is removed and replaced by a fresh instance
                        // in the same transaction.
                        if (homeFragment.isAdded()) {
                            transaction.show(homeFragment);
                        } else {
                            transaction.remove(homeFragment);
                            homeFragment = new HomeFragment();
                            transaction.add(R.id.frameLayout, homeFragment);
                        }
                    }
                    break;
                case 2:
                    if (autoShowFragment == null) {
                        autoShowFragment = new AutoShowFragment();
                        transaction.add(R.id.frameLayout, autoShowFragment);
                    } else {
                        if (autoShowFragment.isAdded()) {
                            transaction.show(autoShowFragment);
                        } else {
                            transaction.remove(autoShowFragment);
                            autoShowFragment = new AutoShowFragment();
                            transaction.add(R.id.frameLayout, autoShowFragment);
                        }
                    }
                    break;
                case 3:
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                        transaction.add(R.id.frameLayout, mineFragment);
                    } else {
                        if (mineFragment.isAdded()) {
                            transaction.show(mineFragment);
                        } else {
                            transaction.remove(mineFragment);
                            mineFragment = new MineFragment();
                            transaction.add(R.id.frameLayout, mineFragment);
                        }
                    }
                    break;
            }
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved, accepting that this change may not be restored later.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // Any failure while switching is reported to analytics and swallowed instead of
            // crashing the activity.
            UmengAnalytics.reportException(FrameApplication.getApp(), e);
        }
    }

    /**
     * 隐藏所有fragment
     *
     * @param fragmentTransaction
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        // Only fragments already created can be hidden; tabs never opened are still null and are
        // skipped.
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (autoShowFragment != null) {
            fragmentTransaction.hide(autoShowFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
    }

    /**
     * 切换底部radio
     */
    private void checkRadio(int position) {
        switch (position) {
            case 1:
                radiogroup.setCheckedButton(R.id.homepage_rb);
                break;
            case 2:
                radiogroup.setCheckedButton(R.id.autoshow_rb);
                break;
            case 3:
                radiogroup.setCheckedButton(R.id.mine_rb);
                break;
        }
    }

    @OnClick({R.id.homepage_rb, R.id.autoshow_rb, R.id.mine_rb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.homepage_rb:
                showFragment(1);
                checkRadio(1);
                break;
            case R.id.autoshow_rb:
                showFragment(2);
                checkRadio(2);
                break;
            case R.id.mine_rb:
                showFragment(3);
                checkRadio(3);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling closes this activity, every other activity tracked by
        // ActivityStack is finished too, so leaving the home screen leaves the whole app.
        ActivityStack.getInstance().finishAll();
    }
}
