/*
 * Shows one category tab of images as a two-column staggered grid, loaded lazily and page by page.
 * lazyLoad calls setupViews, which reads the tab position and cid from the arguments, installs the
 * scroll listener, the layout manager and the image click handler, then requests page 1. Every
 * request goes through SelectedPresenter.loadNewsList. requestSuccess turns the returned news
 * items into PicData rows and passes them to notifyAdapterStatus. A sticky event with code 1
 * updates one row's download count, like count and like state. The accumulated scroll distance
 * decides whether the back-to-top button is visible.
 */
package com.solsara.app.carmito.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.activity.PreviewPhotoActivity;
import com.solsara.app.carmito.app.adapter.ImageAdapter;
import com.solsara.app.carmito.app.bean.HomeImageListBean;
import com.solsara.app.carmito.app.bean.ImageBean;
import com.solsara.app.carmito.app.bean.PreviewPhotoBean;
import com.solsara.app.carmito.app.bean.event.EventDataBean;
import com.solsara.app.carmito.app.presenter.SelectedPresenter;
import com.solsara.app.carmito.widget.StaggeredDividerItem;
import com.ralvatix.frame.base.FrameQuickHolder;
import com.ralvatix.frame.base.fragment.FrameSwipeListLazyLoadFragment;
import com.ralvatix.frame.impl.IRxDelayed;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.mvp.bean.EventBean;
import com.ralvatix.frame.util.RxDelayedUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelectedFragment extends FrameSwipeListLazyLoadFragment {

    @BindView(R.id.backTop_iv)
    ImageView backTopIv;

    /**
     * Created in setAdapter. receiveStickyEvent checks it for null because a sticky event can be
     * delivered before it exists.
     */
    private ImageAdapter adapter;
    /**
     * Captured on the first scroll callback and not replaced afterwards. The scroll listener uses
     * it to detect a return to the top.
     */
    public View topChild;
    /**
     * Sum of the vertical scroll deltas since the last reset, in pixels.
     */
    private int scrollOffset = 0;
    /**
     * Starts as "chosen" and is replaced by the "cid" argument. requestData sends whatever value
     * is current.
     */
    private String categoryId = "chosen";
    /**
     * The tab index from the arguments, compared with HomeFragment.currentPage in needResertLogin.
     */
    private int position = 0;

    @Override
    protected BasePresenter setPresenter() {
        return createPresenter();
    }

    /**
     * position and cid are read back with getArguments() and no null check in setupViews,
     * needResertLogin, receiveStickyEvent and the image click handler. The fragment therefore has
     * to be created through this method.
     */
    public static SelectedFragment newInstance(int position, String cid) {
        SelectedFragment fragment = new SelectedFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("cid", cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Turns off the pull-to-refresh gesture for this tab.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void lazyLoad() {
        // All setup is deferred until the tab is first loaded lazily. setupViews ends by
        // requesting page 1.
        setupViews();
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    protected BaseQuickAdapter<ImageBean.DataBean.PicData, FrameQuickHolder> setAdapter() {
        adapter = new ImageAdapter(mActivity);
        return adapter;
    }

    @Override
    protected void loadMoreListRequest(int page) {
        // Waits 500 ms, then requests the given page with isReRequest set to true. The delay is
        // created against this fragment.
        RxDelayedUtil.create(this).start(500, TimeUnit.MILLISECONDS, new IRxDelayed() {
            @Override
            public void onComplete() {
                requestData(true, page);
            }
        });
    }

    @Override
    protected void onRefreshRequest() {
        // Refresh requests page 1 with isReRequest false, unlike reRequest and load more, which
        // pass true.
        requestData(false, 1);
    }

    protected SelectedPresenter createPresenter() {
        return new SelectedPresenter(this);
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_selected;
    }

    @Override
    protected void reRequest() {
        requestData(true, 1);
    }

    @Override
    public void needResertLogin(int requestCode, Object params) {
        super.needResertLogin(requestCode, params);
        position = getArguments().getInt("position");
        // Only the tab currently selected on the home page reloads. For example, tab 2 reloads
        // when currentPage is 2, and the other tabs do nothing.
        if (position == HomeFragment.currentPage) {
            requestData(true, 1);
        }
    }

    @Override
    public void receiveStickyEvent(EventBean bean) {
        super.receiveStickyEvent(bean);
        // Code 1 carries download and like updates for one item. They are applied only when the
        // event cid matches this tab and the event position indexes this adapter's current data,
        // in the order sent to PreviewPhotoActivity (a sticky event can arrive before the list is
        // set up or loaded).
        if (bean.getCode() == 1) {
            EventDataBean dataBean = (EventDataBean) bean.getData();
            // Reads cid from the arguments again, because this can run before setupViews has set
            // categoryId.
            categoryId = getArguments().getString("cid");
            if (dataBean != null && categoryId.equals(dataBean.getCurrentCid())
                    && adapter != null && dataBean.getPosition() < adapter.getData().size()) {
                // The size check limits which positions are updated. With 5 loaded items, position
                // 4 is updated and position 5 is skipped.
                List<ImageBean.DataBean.PicData> data = adapter.getData();
                data.get(dataBean.getPosition()).downloadCount = dataBean.getDownloadCount();
                data.get(dataBean.getPosition()).followCount = dataBean.getLikeCount();
                data.get(dataBean.getPosition()).isFollow = dataBean.isLike();
                // Passing a payload asks the adapter to rebind this row as a partial update
                // instead of a full rebind.
                adapter.notifyItemChanged(dataBean.getPosition(), "payload");
            }
        }
    }

    @Override
    public void requestSuccess(BaseBean baseBean, BaseModel.LoadMode mode, Object tag, int pageCount) {
        // Only "getNewsList" is handled. Any other tag is ignored.
        switch (tag.toString()) {
            case "getNewsList":
                // The cast relies on the "getNewsList" request always delivering a
                // HomeImageListBean.
                HomeImageListBean baseListBean = (HomeImageListBean) baseBean;
                // When data or news is null, notifyAdapterStatus is not called for this response.
                if (baseListBean.data != null && baseListBean.data.news != null) {
                    String imgUrl = baseListBean.data.iUrl;
                    // The style suffixes default to "" when imgStyle is null, so sPicUrl and
                    // oPicUrl then equal picUrl.
                    String sStyle = "";
                    String oStyle = "";
                    if (baseListBean.data.imgStyle != null) {
                        sStyle = baseListBean.data.imgStyle.s;
                        oStyle = baseListBean.data.imgStyle.o;
                    }
                    List<ImageBean.DataBean.PicData> picDataList = new ArrayList<>();
                    for (int i = 0; i < baseListBean.data.news.size(); i++) {
                        // News items with a null image are skipped. The adapter list can therefore
                        // be shorter than news, and adapter indices need not match news indices.
                        if (baseListBean.data.news.get(i).image != null) {
                            String nid = baseListBean.data.news.get(i).nid;
                            String pid = baseListBean.data.news.get(i).image.pid;
                            int width = baseListBean.data.news.get(i).image.width;
                            int height = baseListBean.data.news.get(i).image.height;
                            long downloadCount = baseListBean.data.news.get(i).download;
                            long followCount = baseListBean.data.news.get(i).like;
                            // A has_liked value of 1 maps to true, and any other value maps to
                            // false.
                            boolean hasLiked = baseListBean.data.news.get(i).has_liked == 1;
                            // The base URL and pid are joined directly with no separator. For
                            // example, iUrl "base/" and pid "42" give "base/42", and the suffixes
                            // s and o are appended to that.
                            String picUrl = imgUrl + pid;
                            picDataList.add(new ImageBean.DataBean.PicData(
                                    picUrl,
                                    picUrl + sStyle,
                                    picUrl + oStyle,
                                    nid,
                                    pid,
                                    width,
                                    height,
                                    downloadCount,
                                    followCount,
                                    hasLiked));
                        }
                    }
                    // The base class decides how to apply the list for this load mode and page
                    // count.
                    notifyAdapterStatus(picDataList, mode, pageCount);
                }
                break;
            default:
                break;
        }
    }

    private void setupViews() {
        // The arguments are read before requestData runs because the request sends categoryId.
        position = getArguments().getInt("position");
        categoryId = getArguments().getString("cid");
        addScrollListener();
        setupLayoutManager();
        // Every loaded item is copied in adapter order, so the tapped pos indexes the same item in
        // the preview list. That pos and categoryId are what a code 1 event later sends back.
        adapter.setOnImageClickListener(new ImageAdapter.ImageClickListener() {
            @Override
            public void onImageClick(ImageBean.DataBean.PicData item, int pos) {
                ArrayList<PreviewPhotoBean> listPreviewPhoto = new ArrayList<>();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    listPreviewPhoto.add(new PreviewPhotoBean(adapter.getData().get(i).nid,
                            adapter.getData().get(i).picUrl,
                            adapter.getData().get(i).sPicUrl,
                            adapter.getData().get(i).oPicUrl,
                            adapter.getData().get(i).downloadCount,
                            adapter.getData().get(i).followCount,
                            adapter.getData().get(i).isFollow));
                }
                categoryId = getArguments().getString("cid");
                PreviewPhotoActivity.start(mActivity, listPreviewPhoto, pos, categoryId);
            }
        });
        requestData(true, 1);
    }

    private void requestData(boolean isReRequest, int page) {
        ((SelectedPresenter) mPresenter).loadNewsList(isReRequest, categoryId, page);
    }

    private void setupLayoutManager() {
        // Two vertical columns. GAP_HANDLING_NONE keeps items from being moved between columns to
        // fill gaps, and removing the item animator stops rows from animating on updates.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new StaggeredDividerItem(SizeUtils.dp2px(6.0F)));
    }

    private void addScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Adds each delta, so scrolling down 500 and then up 200 leaves 300.
                scrollOffset += dy;
                if (topChild == null) {
                    // The first child is taken only once. Later checks ask whether that same view
                    // is again at adapter position 0.
                    topChild = recyclerView.getLayoutManager().getChildAt(0);
                }
                if (topChild != null && topChild.getTop() == 0 && recyclerView.getChildAdapterPosition(topChild) == 0) {
                    //记录的首个子项仍是第一项且回到顶部时，重置滚动距离
                    scrollOffset = 0;
                }
                // The button shows only while the offset is above the SizeUtils.dp2px(300.0F) threshold. At
                // or below it the button is hidden.
                if (SizeUtils.dp2px(300.0F) >= scrollOffset) {
                    backTopIv.setVisibility(View.GONE);
                } else {
                    backTopIv.setVisibility(View.VISIBLE);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @OnClick(R.id.backTop_iv)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.backTop_iv) {
            // Jumps to the top, then resets the offset and hides the button directly, so the
            // button state does not depend on scroll callbacks.
            mRecyclerView.scrollToPosition(0);
            scrollOffset = 0;
            backTopIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getNetErrorView() {
        // Supplies this tab's network error layout.
        return R.layout.frame_view_page_neterror1;
    }
}
