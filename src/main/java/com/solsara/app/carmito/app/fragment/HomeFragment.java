/*
 * Builds the home screen's tab pager from a category list requested through HomePresenter.
 * initData and reRequest both post the category request; the "postCategory" success callback keeps
 * the CategoryBean and, if its data list is present, builds titles and fragments and then sets up
 * the ViewPager and its tab indicator. Two fixed tabs come before one tab per category, and each
 * tab is a SelectedFragment. The selected page index is written to the static currentPage.
 */
package com.solsara.app.carmito.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.presenter.HomePresenter;
import com.solsara.app.carmito.app.adapter.TabLayoutFragmentPagerAdapter;
import com.solsara.app.carmito.app.bean.CategoryBean;
import com.ralvatix.frame.base.fragment.FrameRequestFragment;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.immersionbar.lib.ImmersionBarBuilder;
import com.ralvatix.widget.tablayout.DynamicPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends FrameRequestFragment {

    /**
     * Static, so every instance shares it; set whenever a page is selected and left at its last
     * value otherwise.
     */
    public static int currentPage = 0;

    @BindView(R.id.tablayout)
    DynamicPagerIndicator tablayout;

    @BindView(R.id.vp)
    ViewPager vp;
    private List<Fragment> fragments = null;
    private List<String> titles = null;
    private CategoryBean category = null;

    @Override
    protected BasePresenter setPresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {


    }

    @Override
    protected int getNetErrorView() {
        return R.layout.frame_view_page_neterror1;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).statusBarColor(R.color.color_F0F2F5);
    }

    @Override
    protected void initData() {
        ((HomePresenter) mPresenter).postCategory();
    }

    private void initFragments() {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // Category names first; the two fixed titles are then inserted at 0 and 1, shifting the
        // categories right by two.
        for (int i = 0; i < category.data.size(); i++) {
            titles.add(category.data.get(i).name);
        }
        titles.add(0, "精选");
        titles.add(1, "最新");
        // Tab i beyond the first two maps to category i - 2: with categories A, B and C, tab 2
        // gets A's cid and tab 4 gets C's.
        for (int i = 0; i < titles.size(); i++) {
            if (i == 0) {
                // The two fixed tabs pass fixed string keys where category tabs pass a cid.
                fragments.add(SelectedFragment.newInstance(0, "chosen"));
            } else if (i == 1) {
                fragments.add(SelectedFragment.newInstance(1, "all"));
            } else {
                fragments.add(SelectedFragment.newInstance(i, category.data.get(i - 2).cid));
            }

        }

    }

    private void setupViewPager() {
        vp.setAdapter(new TabLayoutFragmentPagerAdapter(
                getChildFragmentManager(), fragments, titles));
        vp.setCurrentItem(0);
        // The offscreen limit equals the tab count, so every tab fragment stays created once
        // loaded.
        vp.setOffscreenPageLimit(fragments.size());
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Bound after the adapter is set, since the indicator reads its pages from the ViewPager.
        tablayout.setViewPager(vp);
    }

    protected HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected void reRequest() {

        ((HomePresenter) mPresenter).postCategory();
    }

    @Override
    public void requestSuccess(BaseBean data, BaseModel.LoadMode loadMode, Object object, int requestCode) {
        switch (object.toString()) {
            case "postCategory":
                category = (CategoryBean) data;
                // Tabs are built only when the response and its data list are both non-null;
                // otherwise nothing changes on screen.
                if (category != null && category.data != null) {

                    initFragments();
                    setupViewPager();
                }
                break;
            default:
                break;
        }
    }

}
