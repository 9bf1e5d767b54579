/*
 * Shows the cached launch advert, if any, then counts down and moves on to LinkPageActivity on
 * first launch or HomeActivity otherwise. init loads the saved image and advert URL, and initData
 * starts a 4-second or 1-second timer depending on whether an image is cached. The screen can be
 * left three ways: the timer ending, a tap on skip, or a tap on the advert image. The skipped and
 * adClicked flags are shared between the taps and the timer callback, so the timer does not start
 * a second screen after a tap has already left.
 */
package com.solsara.app.carmito.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.activity.web.AdvertWebActivity;
import com.solsara.app.carmito.helper.AppPrefs;
import com.solsara.app.carmito.helper.EventLogger;
import com.ralvatix.frame.base.activity.FrameActivity;
import com.ralvatix.frame.impl.IRxCountTimer;
import com.ralvatix.frame.util.RxCountTimerUtil;
import com.ralvatix.immersionbar.lib.ImmersionBarBuilder;
import com.ralvatix.util.ActivityNavigator;
import com.ralvatix.widget.CustomShapeTextView;

import java.util.concurrent.TimeUnit;

/**
 * 引导
 */
public class SplashActivity extends FrameActivity {

    @BindView(R.id.splash_iv)
    ImageView splashIv;
    @BindView(R.id.countTimer_tv)
    CustomShapeTextView countTimerTv;
    @BindView(R.id.skip_tv)
    CustomShapeTextView skipTv;

    /**
     * Stays empty unless loadSplashImage finds both launch info and an image, and while empty a
     * tap on the image does nothing.
     */
    private String advertUrl = "";
    /**
     * 是否点击跳过按钮
     */
    private boolean skipped = false;
    /**
     * 是否点击广告
     */
    private boolean adClicked = false;
    /**
     * Read in setupSplashViews and used by the timer end and the skip tap to choose the next
     * screen; the advert tap goes to AdvertWebActivity instead.
     */
    private boolean firstLoad = false; // 首次启动时去引导页（LinkPageActivity），否则去首页
    @Override
    protected void init(Bundle b) {
        //加载广告界面
        loadSplashImage();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).init();

    }


    @Override
    protected void initData() {

        setupSplashViews();
    }

    private void setupSplashViews() {
        // Must be read before the countdown starts, because both the timer end and the skip tap
        // branch on it.
        firstLoad = AppPrefs.isFirstLoad();
        // Only the cached image is checked here, while loadSplashImage also needs launch info.
        // With an image but no info, the 4-second countdown and skip still run, but advertUrl
        // stays empty.
        if (AppPrefs.getLaunchImage() != null) {
            countTimerTv.setVisibility(View.VISIBLE);
            skipTv.setVisibility(View.VISIBLE);
            startCountdown(true);

        } else {
            countTimerTv.setVisibility(View.INVISIBLE);
            skipTv.setVisibility(View.INVISIBLE);
            startCountdown(false);

        }
    }

    private void startCountdown(boolean hasSplash) {
        // Example: with a cached image the advert stays up for 4 seconds; without one the screen
        // waits 1 second before navigating.
        final long duration = hasSplash ? 4L : 1L;
        RxCountTimerUtil.create(this).start(duration, TimeUnit.SECONDS, new IRxCountTimer() {
            @Override
            public void timerStart(long time) {
                //倒计时开始
                if (time > 0) {
                    // Each tick's value is shown with an "s" suffix, for example "3s"; a zero is
                    // never written.
                    countTimerTv.setText(time + "s");
                }
                if (time == 1) {
                    // Once the callback reports 1, skip is disabled, so in the last tick only the
                    // timer end or an advert tap can leave the screen.
                    skipTv.setEnabled(false);
                }
            }

            @Override
            public void timerEnd() {
                //倒计时结束了
                if (!skipped && !adClicked) {
                    skipped = false;
                    adClicked = false;
                        new ActivityNavigator.NavigatorBuilder(mContext)
                                .to(firstLoad ? LinkPageActivity.class : HomeActivity.class).finishCurrent(false).start();
                    finish();
                }
            }
        });
    }

    /**
     * 加载 图片
     */
    private void loadSplashImage() {
        // Both the launch info and the bitmap must be cached; otherwise the image view keeps
        // whatever the layout gave it.
        if (AppPrefs.getLaunchInfo() != null && AppPrefs.getLaunchImage() != null) {
            advertUrl = AppPrefs.getLaunchInfo().data.url;
            splashIv.setImageBitmap(AppPrefs.getLaunchImage());
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @OnClick({R.id.skip_tv, R.id.splash_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.splash_iv:
                // A tap on the image acts only when an advert URL was loaded. adClicked is set
                // before finish() so that timerEnd will not navigate as well.
                if (!TextUtils.isEmpty(advertUrl)) {
                    //统计开屏广告点击
                    EventLogger.logAdEvent(mContext, "广告链接：" + advertUrl);
                    adClicked = true;
                    AdvertWebActivity.start(mContext, "", advertUrl);
                    finish();
                }

                break;
            case R.id.skip_tv:
                // The flag blocks a repeated tap from starting the next screen twice, and it tells
                // timerEnd to stand down.
                if (!skipped) {
                    skipped = true;
                    new ActivityNavigator.NavigatorBuilder(mContext)
                            .to(firstLoad ? LinkPageActivity.class : HomeActivity.class).finishCurrent(false).start();
                    finish();
                }
                break;
        }
    }
}
