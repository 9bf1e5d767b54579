package com.ralvatix.frame.base;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvatix.frame.util.GlideImageUtil;

/**
 * Adapter view holder that adds Glide-based image loading on top of BaseViewHolder.
 */
public class FrameQuickHolder extends BaseViewHolder {

    public FrameQuickHolder(View view) {
        super(view);
    }

    /**
     * The source is typed Object rather than String, so any model GlideImageUtil.showImage accepts
     * can be passed here. Returns this for chaining.
     */
    public FrameQuickHolder setImageByUrl(int viewId, Object source) {
        // Fails with ClassCastException if the view with this id is not an ImageView.
        ImageView imageView = getView(viewId);
        GlideImageUtil.showImage(itemView.getContext(),source,imageView);
        return this;
    }
}
