/*
 * A plain View that draws a filled bar from its left edge, with a width proportional to the last
 * progress value, and hides itself at 100 or more.
 */
package com.ralvatix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * WebView顶部加载进度条，进度达到100时隐藏
 */
public class WebViewProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 进度：0-100
     */
    private int progress;

    public WebViewProgressBar(Context context) {
        super(context);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 进度条颜色
     *
     * @param color 色值
     */
    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Any value below 100 makes the bar visible again, so the same bar can serve the next page
        // load.
        setVisibility(progress >= 100 ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is width * progress / 100 in float; for example, 600 px at 25 draws to 150 px.
        // Paint's default color is used until setProgressColor is called.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
