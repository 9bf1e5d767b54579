/*
 * Lays out a two-column image grid from PicData items. Each row's image view is sized to half the
 * screen width minus margins, with its height scaled to the picture's aspect ratio, and Glide is
 * asked to load at that same size. Taps go to the ImageClickListener given through
 * setOnImageClickListener, and convert calls it with no null check, so it must be set before any
 * image is tapped.
 */
package com.solsara.app.carmito.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.bean.ImageBean;
import com.ralvatix.frame.base.FrameQuickHolder;
import com.ralvatix.frame.util.GlideImageUtil;

public class ImageAdapter extends BaseQuickAdapter<ImageBean.DataBean.PicData, FrameQuickHolder> {

    private Context context;

    public ImageAdapter(Context context) {
        super(R.layout.item_image);
        this.context = context;
    }

    @Override
    protected void convert(FrameQuickHolder helper, ImageBean.DataBean.PicData item) {
        // With one header and no footer, adapter position 3 becomes 2; the value is captured when
        // the row binds and is handed to the click callback.
        int position = helper.getAdapterPosition()-(getHeaderLayoutCount()+getFooterLayoutCount());

        ImageView photoIV = helper.getView(R.id.pic_iv);

        // Example: a 1080 px screen at density 3 makes 36 dp equal 108 px, so the column width is
        // (1080 - 108) / 2 = 486.
        int width = (ScreenUtils.getScreenWidth()-SizeUtils.dp2px(36.0F))/2;
        // Integer math multiplies before dividing so there is only one truncation: an 800x1200
        // picture gives 1200 * 486 / 800 = 729. picWidth must be non-zero.
        int height = item.picHeight*width/item.picWidth;

        //处理LayoutParams
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        photoIV.setLayoutParams(params);

        GlideImageUtil.showImage(context, item.sPicUrl, photoIV, GlideImageUtil.requestOptions(width, height));

        photoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(item, position);
            }
        });
    }

    private ImageClickListener listener;

    public void setOnImageClickListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public interface ImageClickListener {
        void onImageClick(ImageBean.DataBean.PicData data, int position);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return super.getDefItemViewType(position);
    }

}
