/*
 * Appends an image-processing query to a URL. Builder setters store each option as preformatted
 * text, and an empty string means the option is absent. build wraps the builder itself rather than
 * a copy, so toUrl reads whatever the builder holds when toUrl is called. toUrl always writes the
 * resize, rounded-corners and format segments in that fixed order, whatever order the setters were
 * called in.
 */
package com.ralvatix.util.image;

import com.ralvatix.util.NumberUtils;

public class OssImageUrl {
    //配置
    private Builder config;

    //比例类型
    public enum ResizeMode {
        none(0),
        m_lfit_w_(1),
        m_lfit_h_(2),
        m_lfit_w_h_(3),
        m_fill_w_(4),
        m_fill_h_(5),
        m_fill_w_h_(6),
        w_(7),
        h_(8),
        w_h_(9);

        private int mValue;

        ResizeMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    //输出图片格式
    public enum ImageFormat {
        png(1),
        jpg(2),
        webp(3),
        gif(4);

        private int mValue;

        ImageFormat(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    private OssImageUrl(Builder builder) {
        this.config = builder;
    }

    //获取图片地址
    public String toUrl(String url) {
        // Every URL gets the process prefix, even when resize, radius and format are all empty, so
        // the result always ends in "?x-oss-process=image" at minimum. A url that already has a
        // query string gets it as one more parameter.
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        buffer.append(url.contains("?") ? "&" : "?").append("x-oss-process=image");
        //缩放策略
        if (!config.resize.isEmpty()) {
            buffer.append("/resize,");
            buffer.append(config.resize);
        }
        //圆角策略
        if (!config.radius.isEmpty()) {
            buffer.append("/rounded-corners,r_");
            buffer.append(config.radius);
        }
        if (!config.format.isEmpty()) {
            buffer.append("/format,");
            buffer.append(config.format);
        }
        return buffer.toString();
    }


    //构建器
    public static class Builder {
        private String resize = "";
        private String format = "";
        private String radius = "";

        public Builder setResize(ResizeMode mode, int width, int height) {
            // Each mode writes only the sizes its pattern names, so m_lfit_w_ with 300 and 200
            // gives m_lfit,w_300 and drops the height. A later call replaces the earlier value,
            // and a null mode throws NullPointerException at the switch.
            switch (mode) {
                case m_lfit_w_:
                    resize = String.format("m_lfit,w_%s", width);
                    break;
                case m_lfit_h_:
                    resize = String.format("m_lfit,h_%s", height);
                    break;
                case m_lfit_w_h_:
                    resize = String.format("m_lfit,w_%s,h_%s", width, height);
                    break;
                case m_fill_w_:
                    resize = String.format("m_fill,w_%s", width);
                    break;
                case m_fill_h_:
                    resize = String.format("m_fill,h_%s", height);
                    break;
                case m_fill_w_h_:
                    resize = String.format("m_fill,w_%s,h_%s", width, height);
                    break;
                case w_:
                    resize = String.format("w_%s", width);
                    break;
                case h_:
                    resize = String.format("h_%s", height);
                    break;
                case w_h_:
                    resize = String.format("w_%s,h_%s", width, height);
                    break;
                // Clearing here lets a builder drop a resize that was set earlier.
                case none:
                    resize = "";
                    break;
            }
            return this;
        }

        public Builder setFormat(ImageFormat imageFormat) {
            // Uses the enum constant name rather than getValue, so webp becomes /format,webp in
            // toUrl.
            format = imageFormat.name();
            return this;
        }

        public Builder setRadius(int r) {
            // Unlike resize and format, radius stays empty unless this is called, so callers that
            // skip it get no rounded-corners segment.
            radius = NumberUtils.toStringValue(r);
            return this;
        }

        /**
         * 生成ossImageUrl.
         */
        public OssImageUrl build() {
            return new OssImageUrl(this);
        }
    }
}
