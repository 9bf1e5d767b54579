/*
 * Lists the user's own images or liked images in a two-column staggered grid, with paging, a
 * back-to-top button and an edit mode for deleting entries. The "type" extra given to start picks
 * the list: 1, also the default, loads "myimg" and 2 loads "like". The same choice sends deletes
 * to deleteMine or deleteLikes. Requests go through the CollectPresenter from createPresenter, and
 * results come back in requestSuccess keyed by tag, where "getNewsList" turns the response into
 * picture items for the adapter and leaves edit mode. Tapping an item opens a preview of the whole
 * loaded list at that position.
 */
package com.solsara.app.carmito.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.presenter.CollectPresenter;
import com.solsara.app.carmito.app.adapter.MineCollectAdapter;
import com.solsara.app.carmito.app.bean.HomeImageListBean;
import com.solsara.app.carmito.app.bean.ImageBean;
import com.solsara.app.carmito.app.bean.PreviewPhotoBean;
import com.solsara.app.carmito.helper.TitleBarHelper;
import com.solsara.app.carmito.util.ToastUtil;
import com.solsara.app.carmito.widget.StaggeredDividerItem;
import com.ralvatix.frame.base.FrameQuickHolder;
import com.ralvatix.frame.base.activity.FrameSwipeListActivity;
import com.ralvatix.frame.impl.IRxDelayed;
import com.ralvatix.frame.impl.ITipsDialog;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.mvp.bean.EventBean;
import com.ralvatix.frame.util.OtherUtil;
import com.ralvatix.frame.util.RxDelayedUtil;
import com.ralvatix.immersionbar.lib.ImmersionBarBuilder;
import com.ralvatix.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MineCollectActivity extends FrameSwipeListActivity {

    /**
     * Stays null until the first scroll event, when it captures the first child view.
     */
    public View topView;
    @BindView(R.id.backTop_iv)
    ImageView backTopIv;
    @BindView(R.id.other_tv)
    TextView otherTv;
    @BindView(R.id.operation_ll)
    LinearLayout operationLl;

    /**
     * Same instance that setAdapter returns; edit mode and the selected items are read from it.
     */
    private MineCollectAdapter adapter;

    /**
     * Running vertical scroll distance, reset to zero whenever the captured top child, still
     * showing the first item, is at the very top.
     */
    private int scrollOffset = 0;
    /**
     * True while the operation bar is shown; only toggleEditMode and requestSuccess change it.
     */
    private boolean editMode = false;

    @Override
    protected BasePresenter setPresenter() {
        return this.createPresenter();
    }

    /**
     * The context is cast to Activity, so passing any other kind of context throws
     * ClassCastException.
     */
    public static void start(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        new ActivityNavigator.NavigatorBuilder((Activity) context).target(MineCollectActivity.class)
                .extras(bundle)
                .finishCurrent(false).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_collect;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TitleBarHelper.initTitleBar(mContext, "", R.color.color_F0F2F5, 0);
        otherTv.setVisibility(View.VISIBLE);
        otherTv.setText("编辑");
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).statusBarColor(R.color.color_F0F2F5);
    }

    @Override
    protected void initData() {
        mSwipeRefreshLayout.setEnabled(false);

        initScrollListener();
        initRecyclerView();
        // adapter is assigned in setAdapter, which must have run before this point.
        adapter.setOnItemClickListener(new MineCollectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageBean.DataBean.PicData entity, int position) {
                // Every loaded item is copied into a preview bean so the preview can page through
                // all of them, starting at the tapped position.
                ArrayList<PreviewPhotoBean> list = new ArrayList<>();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    list.add(new PreviewPhotoBean(adapter.getData().get(i).nid,
                            adapter.getData().get(i).picUrl,
                            adapter.getData().get(i).sPicUrl,
                            adapter.getData().get(i).oPicUrl,
                            adapter.getData().get(i).downloadCount,
                            adapter.getData().get(i).followCount,
                            adapter.getData().get(i).isFollow));
                }
                PreviewPhotoActivity.start(mContext, list, position, "");
            }

            @Override
            public void onItemSelected(ImageBean.DataBean.PicData entity, int position) {

            }
        });
        loadData(true, 1);
    }

    private void loadData(boolean isCache, int page) {
        // Any type other than 1 or 2 sends no request at all.
        if (getIntent().getIntExtra("type", 1) == 1) {
            ((CollectPresenter) mPresenter).loadList(isCache, "myimg", page);
        } else if (getIntent().getIntExtra("type", 1) == 2) {
            ((CollectPresenter) mPresenter).loadList(isCache, "like", page);
        }
    }

    @OnClick({R.id.backTop_iv, R.id.delete_cstv, R.id.other_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backTop_iv:
                mRecyclerView.smoothScrollToPosition(0);
                break;
            case R.id.delete_cstv:
                showDeleteDialog();
                break;
            case R.id.other_tv:
                // With no data loaded the toggle is refused with a toast, so edit mode cannot open
                // on an empty list.
                if (adapter.getData().size() == 0) {
                    ToastUtil.showToast("暂无可编辑数据哦!");
                    return;
                }
                toggleEditMode();
                break;
        }
    }

    @Override
    protected BaseQuickAdapter<ImageBean.DataBean.PicData, FrameQuickHolder> setAdapter() {
        adapter = new MineCollectAdapter(mContext);
        return adapter;
    }

    @Override
    protected void loadMoreListRequest(final int page) {
        // Waits 500 ms before asking for the next page, then loads it with isCache true.
        RxDelayedUtil.create(this).start(500, TimeUnit.MILLISECONDS, new IRxDelayed() {
            @Override
            public void onComplete() {
                loadData(true, page);
            }
        });
    }

    @Override
    protected void onRefreshRequest() {
        // Refresh and reRequest both reload page 1 with isCache false, unlike the other reloads
        // here.
        loadData(false, 1);
    }

    protected CollectPresenter createPresenter() {
        return new CollectPresenter(this);
    }

    @Override
    protected void reRequest() {
        loadData(false, 1);
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void receiveStickyEvent(EventBean event) {
        super.receiveStickyEvent(event);
        // A sticky event with code 2 reloads the first page.
        if (event.getCode() == 2) {
            loadData(true, 1);
        }
    }

    @Override
    public void needResertLogin(int code, Object from) {
        super.needResertLogin(code, from);
        // After the base class handles the login reset, any of these three request tags reloads
        // the first page; other tags are ignored.
        switch (from.toString()) {
            case "getNewsList":
                loadData(true, 1);
                break;
            case "postSetWallpaper":
                loadData(true, 1);
                break;
            case "postLike":
                loadData(true, 1);
                break;
        }
    }

    @Override
    public void requestSuccess(BaseBean data, BaseModel.LoadMode mode, Object tag, int pageCount) {
        switch (tag.toString()) {
            case "getNewsList":
                HomeImageListBean bean = (HomeImageListBean) data;
                // A response without data or news leaves the list as it was, but edit mode is
                // still turned off below.
                if (bean.data != null && bean.data.news != null) {
                    String iUrl;// 图片地址前缀
                    String s;// 小图style
                    String o;// 原图style
                    iUrl = bean.data.iUrl;
                    s = "";
                    o = "";
                    if (bean.data.imgStyle != null) {
                        s = bean.data.imgStyle.s;
                        o = bean.data.imgStyle.o;
                    }
                    List<ImageBean.DataBean.PicData> list = new ArrayList<>();
                    for (int i = 0; i < bean.data.news.size(); i++) {
                        // Entries without an image are skipped, so list positions can differ from
                        // the indexes of the server's news list.
                        if (bean.data.news.get(i).image != null) {
                            String nid = bean.data.news.get(i).nid;
                            String pid = bean.data.news.get(i).image.pid;
                            int w = bean.data.news.get(i).image.width;
                            int h = bean.data.news.get(i).image.height;
                            long downloadCount = bean.data.news.get(i).download;
                            long followCount = bean.data.news.get(i).like;
                            // has_liked counts as liked only when it equals 1.
                            boolean isFollow = bean.data.news.get(i).has_liked == 1;
                            String medium = iUrl + pid;

                            list.add(new ImageBean.DataBean.PicData(medium, medium + s, medium + o, nid, pid, w, h, downloadCount, followCount, isFollow));
                        }
                    }

                    notifyAdapterStatus(list, mode, pageCount);
                }
                // Setting the flag and then toggling always ends with edit mode off, the button
                // reading "编辑" and the operation bar hidden, whatever the state before the load.
                editMode = true;
                toggleEditMode();
                break;
            case "postSetWallpaper":
                // After setting a wallpaper or liking, the first page is reloaded.
                loadData(true, 1);
                break;
            case "postLike":
                loadData(true, 1);
                break;
        }
    }

    private void initRecyclerView() {
        // Two vertical columns; GAP_HANDLING_NONE stops the layout manager from moving items
        // between spans to fill gaps.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Without an item animator, data changes appear with no change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // SizeUtils.dp2px(6.0F) converts 6 to a pixel spacing for the grid dividers.
        mRecyclerView.addItemDecoration(new StaggeredDividerItem(SizeUtils.dp2px(6.0F)));
    }

    private void initScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when scrolling down, so scrollOffset grows with the distance
                // scrolled since the last reset.
                scrollOffset += dy;
                // The first child is captured once and then reused; the view kept here may later
                // be recycled for another row, so it counts only while it still shows the first one.
                if (topView == null) {
                    topView = recyclerView.getLayoutManager().getChildAt(0);
                }
                if (topView != null) {
                    if (topView.getTop() == 0 && recyclerView.getChildAdapterPosition(topView) == 0) {
                        scrollOffset = 0;
                    }
                }
                // The back-to-top button shows only after scrolling past the pixel value of
                // SizeUtils.dp2px(200.0F).
                if (SizeUtils.dp2px(200.0F) >= scrollOffset) {
                    backTopIv.setVisibility(View.GONE);
                } else {
                    backTopIv.setVisibility(View.VISIBLE);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Flips edit mode and keeps the button text, operation bar and adapter in step; for example,
     * from off it shows "取消", reveals the bar and puts the adapter into edit mode.
     */
    private void toggleEditMode() {
        if (editMode) {
            otherTv.setText("编辑");
            operationLl.setVisibility(View.GONE);
            editMode = false;
            adapter.setEditMode(false);
        } else {
            otherTv.setText("取消");
            operationLl.setVisibility(View.VISIBLE);
            editMode = true;
            adapter.setEditMode(true);
        }
    }

    private void showDeleteDialog() {
        // Deletion runs only after the user confirms; cancel just closes the dialog.
        OtherUtil.getTipsDialog(mContext, "确认", "取消", "确认要删除吗？", new ITipsDialog() {
            @Override
            public void onSure(Dialog tipsDialog) {
                tipsDialog.dismiss();
                deleteSelected();
            }

            @Override
            public void onCancel(Dialog tipsDialog) {
                tipsDialog.dismiss();
            }
        });
    }

    private void deleteSelected() {
        StringBuffer buffer = new StringBuffer();
        // The adapter's selection is copied before the id list is built from it.
        ArrayList<ImageBean.DataBean.PicData> tempData = new ArrayList<>(adapter.selectedItems);

        // Joins the selected ids with commas and no trailing comma; for example, ids a, b and c
        // give "a,b,c".
        for (int i = 0; i < tempData.size(); i++) {
            if (i == tempData.size() - 1) {
                buffer.append(tempData.get(i).nid);
            } else {
                buffer.append(tempData.get(i).nid);
                buffer.append(",");
            }
        }

        // The same type extra that chose the list in loadData picks the delete call here.
        if (getIntent().getIntExtra("type", 1) == 1) {
            ((CollectPresenter) mPresenter).deleteMine(-1, buffer.toString());
        } else if (getIntent().getIntExtra("type", 1) == 2) {
            ((CollectPresenter) mPresenter).deleteLikes(-1, buffer.toString());
        }

    }

    @Override
    protected int getNetErrorView() {
        // Gives this screen its own network error layout in place of the base class's default.
        return R.layout.frame_view_page_neterror1;
    }
}
