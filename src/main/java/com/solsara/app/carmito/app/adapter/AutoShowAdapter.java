/*
 * Binds a list of AutoShowInfoBean entries into item_auto_show rows through BaseQuickAdapter,
 * which inflates the layout and calls convert for each row it shows.
 */
package com.solsara.app.carmito.app.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.bean.AutoShowInfoBean;
import com.ralvatix.frame.base.FrameQuickHolder;

public class AutoShowAdapter extends BaseQuickAdapter<AutoShowInfoBean, FrameQuickHolder> {

    public AutoShowAdapter(Context context) {
        super(R.layout.item_auto_show);
        // mContext is the context field inherited from the base adapter; it is set here because
        // the one-argument super constructor takes only the layout.
        mContext = context;
    }

    @Override
    protected void convert(FrameQuickHolder helper, AutoShowInfoBean item) {
        // Each setText returns the holder, so all three text views are filled in one chain.
        helper.setText(R.id.title_tv, item.title).setText(R.id.time_tv, item.time).setText(R.id.address_tv, item.address);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
