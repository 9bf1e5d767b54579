/*
 * Pages through PreviewPhotoBean items in a ViewPager. It inflates one zoomable PhotoView page per
 * position when needed and removes it when the pager destroys that page. Each page loads its image
 * from both URLs. Taps and long presses are forwarded, with the page position and bean, to
 * listeners that may be left null.
 */
package com.solsara.app.carmito.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.bean.PreviewPhotoBean;
import com.ralvatix.frame.util.GlideImageUtil;

import java.util.ArrayList;

public class PreviewPhotoAdapter extends PagerAdapter {

    /**
     * The list is public; after changing it, the owner must call notifyDataSetChanged, as
     * PagerAdapter requires.
     */
    public ArrayList<PreviewPhotoBean> items;
    private Context context;

    public PreviewPhotoAdapter(Context context, ArrayList<PreviewPhotoBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked for a position.
        return items==null?0:items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_preview_photo, container, false);
        PhotoView photoView = view.findViewById(R.id.preview_pv);

        //获取当前item
        PreviewPhotoBean bean = items.get(position);
        String thumbUrl = bean.sPicUrl;
        String originalUrl = bean.oPicUrl;
        // oPicUrl goes in the original slot and sPicUrl in the thumbnail slot of GlideImageUtil.
        GlideImageUtil.showThumbnailImage(context, originalUrl, thumbUrl, photoView);

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position, bean);
                }
                // Returning false leaves the long press not marked as handled.
                return false;
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position, bean);
                }
            }
        });

        // The inflated view itself is the key returned to the pager; isViewFromObject matches it
        // by identity and destroyItem removes it.
        container.addView(view, 0);
        return view;
    }

    private OnItemLongClickListener longClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, PreviewPhotoBean bean);
    }

    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, PreviewPhotoBean bean);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
