/*
 * Scrapes an auto-show listing page with Jsoup and shows it as a list, with an optional image
 * banner as the list header. initData turns off swipe refresh, inflates the banner header and
 * calls loadPage on the home URL in FIRST mode; reRequest makes the same call. loadPage fetches
 * and parses the page on an IO thread through RxThreadSwitchingUtil. Back on the main thread it
 * either passes the Document to renderPage, or shows the network-error view in FIRST mode and the
 * load-more failure footer otherwise. renderPage rebuilds the banner lists and the
 * AutoShowInfoBean list from the HTML and hands the list to notifyAdapterStatus.
 */
package com.solsara.app.carmito.app.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.api.ApiUrls;
import com.solsara.app.carmito.app.presenter.AutoShowPresenter;
import com.solsara.app.carmito.app.adapter.AutoShowAdapter;
import com.solsara.app.carmito.app.bean.AutoShowInfoBean;
import com.ralvatix.frame.base.FrameQuickHolder;
import com.ralvatix.frame.base.fragment.FrameSwipeListFragment;
import com.ralvatix.frame.impl.IRxThreadSwitching;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.util.GlideImageUtil;
import com.ralvatix.frame.util.RxThreadSwitchingUtil;
import com.ralvatix.immersionbar.lib.ImmersionBarBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Document;
import org.jsoup.Jsoup;

public class AutoShowFragment extends FrameSwipeListFragment {

    /**
     * Both URLs are the same value; later pages are built as baseUrl plus nextPath.
     */
    private final String baseUrl = ApiUrls.AUTO_SHOW;
    private final String homeUrl = baseUrl;
    /**
     * An empty value makes loadMoreListRequest do nothing, so no later page is requested.
     */
    private String nextPath = "";
    private AutoShowAdapter adapter;
    private BGABanner banner;
    private View headerView;
    /**
     * Replaced with a new list on every renderPage, so entries from an earlier load are never
     * merged in.
     */
    private List<AutoShowInfoBean> showInfos = null;

    private List<String> bannerImages = null;
    private List<String> bannerTitles = null;

    /**
     * Goes through createPresenter so the presenter type can be changed by overriding that one
     * method.
     */
    @Override
    protected BasePresenter setPresenter() {
        return createPresenter();
    }

    @Override
    protected void initData() {
        // Pull-to-refresh is turned off because onRefreshRequest is empty and would never end a
        // refresh.
        mSwipeRefreshLayout.setEnabled(false);
        // The header must exist before the first load, because renderPage adds headerView to the
        // adapter.
        initHeaderBanner();
        loadPage(homeUrl, BaseModel.LoadMode.FIRST);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).init();
    }

    private void initHeaderBanner() {
        // Inflated against mRecyclerView with attachToRoot false, so the RecyclerView's layout
        // params apply while the adapter alone decides where the header goes.
        headerView = LayoutInflater.from(mActivity)
                .inflate(R.layout.header_banner, mRecyclerView, false);
        banner = headerView.findViewById(R.id.banner_bga);
        setupBanner(banner);
    }

    private void setupBanner(BGABanner banner) {
        // Each banner model is an image URL string taken from an img src, loaded into the page
        // view through Glide.
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                GlideImageUtil.showImage(mActivity, model, itemView);
            }
        });
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateBanner(BGABanner banner, List<String> bannerImages, List<String> bannerTitles) {
        // Auto-play runs only when there are at least two images; a single image stays still.
        banner.setAutoPlayAble(bannerImages.size() > 1);
        // Images and titles are paired by index, both having been filled in the same loop.
        banner.setData(bannerImages, bannerTitles);
    }

    private void loadPage(String url, BaseModel.LoadMode mode) {
        if (mode == BaseModel.LoadMode.FIRST) {
            // Only the first load covers the page with the loading view; load-more relies on the
            // list footer.
            showLoadingView(true);
        }
        // The URL is passed in as data and reaches onIoThread as its argument; 100 ms is handed to
        // the util along with it.
        RxThreadSwitchingUtil.start(url, 100, TimeUnit.MILLISECONDS, new IRxThreadSwitching.ReturnValue() {
            @Override
            public Object onIoThread(Object data) {
                // Any fetch or parse failure is only logged and leaves doc null, which
                // onMainThread treats as a failed load.
                Document doc = null;
                try {
                    doc = Jsoup.connect(data.toString()).get();
                } catch (Exception e) {
                    Log.e(TAG, "onIoThread：" + e.getMessage());
                }
                return doc;
            }

            @Override
            public void onMainThread(Object data) {
                Document doc = (Document) data;
                if (doc != null) {

                    refreshView();
                    renderPage(doc, mode);
                    // Load-more is turned off after every successful page, so a single page is all
                    // that gets shown.
                    adapter.setEnableLoadMore(false);
                } else {
                    if (mode == BaseModel.LoadMode.FIRST) {
                        showNetErrorView("");
                    } else
                        loadMoreFailView();
                }
            }

            @Override
            public void onThrowable(Throwable t) {
                // Load-more is turned off here as well, before the error view for this mode is
                // shown.
                adapter.setEnableLoadMore(false);
                if (mode == BaseModel.LoadMode.FIRST) {
                    showNetErrorView("");
                } else
                    loadMoreFailView();
                Log.e(TAG, "onThrowable：" + t.getMessage());
            }
        });
    }

    private void renderPage(Document doc, BaseModel.LoadMode mode) {
        // Fresh lists each time, so the banner and list show only what this page contains.
        showInfos = new ArrayList<>();
        bannerImages = new ArrayList<>();
        bannerTitles = new ArrayList<>();

        // Each img under the banner elements gives its src as the picture URL and its alt text as
        // the banner title.
        org.jsoup.select.Elements bannerImgs = doc.getElementsByClass("banner mar_top").select("img");
        for (int i = 0; i < bannerImgs.size(); i++) {
            String imgUrl = bannerImgs.get(i).attr("src");
            String title = bannerImgs.get(i).attr("alt");
            bannerImages.add(imgUrl);
            bannerTitles.add(title);
        }

        // 设置是否显示Banner
        if (bannerImages.size() > 0) {
            // With at least one image the header is shown and filled; with none, every header is
            // removed so no empty banner stays on screen.
            adapter.addHeaderView(headerView);
            updateBanner(banner, bannerImages, bannerTitles);
        } else {
            adapter.removeAllHeaderView();
        }

        // 显示汽车展数据
        org.jsoup.select.Elements showTitles = doc.getElementsByClass("title");
        org.jsoup.select.Elements showTimes = doc.getElementsByClass("time");
        org.jsoup.select.Elements showAddresses = doc.getElementsByClass("address");
        // Only anchors whose href ends in .html, inside chezhan_tr elements, count as show links.
        org.jsoup.select.Elements showLinks = doc.getElementsByClass("chezhan_tr").select("a[href$=.html]");
        // The four selections are indexed in parallel, up to the shortest of them; extra titles,
        // times, addresses or links are left out.
        for (int i = 0; i < showTitles.size() && i < showTimes.size() && i < showAddresses.size() && i < showLinks.size(); i++) {
            // text() drops the markup, while the logs below print the raw inner HTML of the same
            // elements.
            String title = showTitles.get(i).text();
            String time = showTimes.get(i).text();
            String address = showAddresses.get(i).text();
            String link = showLinks.get(i).attr("href");
            AutoShowInfoBean showInfo = new AutoShowInfoBean(title,
                    time, address, link);
            showInfos.add(showInfo);
            Log.e(TAG, "标题：" + showTitles.get(i).html());
            Log.e(TAG, "时间：" + showTimes.get(i).html());
            Log.e(TAG, "地点：" + showAddresses.get(i).html());
            Log.e(TAG, "链接：" + link);
        }

        // The new list, the load mode and its size go to the base class, which updates the
        // adapter.
        notifyAdapterStatus(showInfos, mode, showInfos.size());
    }

    @Override
    protected BaseQuickAdapter<AutoShowInfoBean, FrameQuickHolder> setAdapter() {
        // The adapter is kept in a field because the loadPage callbacks and renderPage call it
        // directly.
        adapter = new AutoShowAdapter(mActivity);
        return adapter;
    }

    @Override
    protected void onRefreshRequest() {

    }

    @Override
    protected void loadMoreListRequest(int i) {
        // The page index argument is ignored; the next URL comes only from nextPath.
        if (!TextUtils.isEmpty(nextPath)) {
            loadPage(baseUrl + nextPath, BaseModel.LoadMode.LOAD_MODE);
        }
    }

    @Override
    public void requestSuccess(BaseBean data, BaseModel.LoadMode mode, Object object, int requestCode) {

    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    protected AutoShowPresenter createPresenter() {
        return new AutoShowPresenter(this);
    }

    @Override
    protected void reRequest() {
        // Retrying after an error starts again from the home page in FIRST mode, with the loading
        // view.
        loadPage(homeUrl, BaseModel.LoadMode.FIRST);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auto_show;
    }

    @Override
    protected int getNetErrorView() {
        return R.layout.frame_view_page_neterror1;
    }
}
