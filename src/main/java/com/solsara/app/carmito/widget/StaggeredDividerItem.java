/*
 * Sets spacing for items in a two-column StaggeredGridLayoutManager list, leaving full-span items
 * unspaced.
 */
package com.solsara.app.carmito.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 两列瀑布流的间距：每项上方留space，外侧留space，两列之间共留space
 */
public class StaggeredDividerItem extends RecyclerView.ItemDecoration {

    private int space;

    public StaggeredDividerItem(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // 占满一行的（加载更多等）不留间距
        if (params.isFullSpan()) {
            return;
        }
        outRect.top = space;
        // With space 20, column 0 gets 20 on the left and 10 on the right, and any other span gets
        // 10 on the left and 20 on the right. That makes the gap between columns 20.
        outRect.left = params.getSpanIndex() == 0 ? space : space / 2;
        outRect.right = params.getSpanIndex() == 0 ? space / 2 : space;
    }
}
