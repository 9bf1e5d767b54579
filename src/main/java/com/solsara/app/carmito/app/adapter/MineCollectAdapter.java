/*
 * Shows collected PicData items in the same two-column grid as ImageAdapter and adds a selection
 * mode toggled by setEditMode. In selection mode each row shows a checkbox, and tapping an image
 * adds it to or removes it from selectedItems, reports onItemSelected and refreshes that row.
 * Outside selection mode a tap reports onItemClick. The listener must be set before any tap.
 */
package com.solsara.app.carmito.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.bean.ImageBean;
import com.ralvatix.frame.base.FrameQuickHolder;
import com.ralvatix.frame.util.GlideImageUtil;

import java.util.HashSet;
import java.util.Set;

public class MineCollectAdapter extends BaseQuickAdapter<ImageBean.DataBean.PicData, FrameQuickHolder> {

    private Context context;
    private boolean selectionMode = false; // 是否处于选择模式
    /**
     * Membership relies on PicData's default equals and hashCode, which compare object identity,
     * so only the same instances that were bound count as selected; callers may read this set
     * directly.
     */
    public Set<ImageBean.DataBean.PicData> selectedItems = new HashSet<>();

    public MineCollectAdapter(Context context) {
        super(R.layout.item_mine_collect);
        this.context = context;
    }

    @Override
    protected void convert(FrameQuickHolder helper, ImageBean.DataBean.PicData item) {
        int position = helper.getAdapterPosition()-(getHeaderLayoutCount()+getFooterLayoutCount());

        // The checked state is rebuilt from selectedItems on every bind, because a recycled row
        // still carries the state of the item it showed before.
        if (selectionMode) {
            helper.setVisible(R.id.select_cb, true);
            helper.setChecked(R.id.select_cb, selectedItems.contains(item));
        } else {
            helper.setVisible(R.id.select_cb, false);
        }

        ImageView photoIV = helper.getView(R.id.pic_iv);

        int width = (ScreenUtils.getScreenWidth()-SizeUtils.dp2px(36.0F))/2;
        // Same sizing as ImageAdapter: (screen width - 36 dp) / 2, with the height scaled by
        // picHeight / picWidth.
        int height = item.picHeight*width/item.picWidth;

        //处理LayoutParams
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        photoIV.setLayoutParams(params);

        GlideImageUtil.showImage(context, item.sPicUrl, photoIV, GlideImageUtil.requestOptions(width, height));

        photoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item);
                    } else {
                        selectedItems.add(item);
                    }
                    listener.onItemSelected(item, position); // 回调选中状态变化的逻辑
                    // The payload asks RecyclerView to rebind only this row, so its checkbox
                    // follows the toggled set.
                    notifyItemChanged(position, "payload"); // 使用 payload 进行局部刷新
                } else {
                    listener.onItemClick(item, position);
                }
            }
        });

    }

    @Override
    protected int getDefItemViewType(int position) {
        return super.getDefItemViewType(position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ImageBean.DataBean.PicData data, int position);
        void onItemSelected(ImageBean.DataBean.PicData data, int position);
    }

    /**
     * Entering or leaving selection mode always clears the selection, then refreshes every row so
     * all checkboxes appear or disappear together.
     */
    public void setEditMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        selectedItems.clear();
        notifyDataSetChanged();
    }
}
