/*
 * Response wrapper extending BaseBean for a home feed. Its data carries URL strings, a style
 * block, and two lists, news and slider, whose entries share one shape. Nothing here computes
 * values; every field is public and assigned from outside.
 */
package com.solsara.app.carmito.app.bean;

import com.ralvatix.frame.mvp.bean.BaseBean;

import java.util.List;

public class HomeImageListBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public String iUrl;
        public String nUrl;
        public String newsC;
        public String lastNid;
        public ImgStyleBean imgStyle;
        public List<NewsBean> news;
        public List<SliderBean> slider;

        public static class ImgStyleBean {

            public String t;
            public String s;
            public String o;
        }

        /**
         * Inside NewsBean and SliderBean, the names ImageBean and CategoryBean refer to their own
         * nested classes, which hide the top-level ImageBean and CategoryBean of this package.
         */
        public static class NewsBean {

            public int type;
            public String nid;
            public long pt;
            public String title;
            public ImageBean image;
            public SourceBean source;
            public CategoryBean category;
            /**
             * The counts here are int, while SliderBean holds the same counts as long.
             */
            public int view;
            public int download;
            public int like;
            public int has_liked;
            public List<String> imgs;

            /**
             * Holds only the picture size and pid; unlike ImageBean.DataBean.PicData, it has no
             * URLs.
             */
            public static class ImageBean {

                public int width;
                public int height;
                public String pid;
            }

            public static class SourceBean {

                public String name;
                public String url;
            }

            public static class CategoryBean {

                public String cid;
                public String name;
            }
        }

        /**
         * Repeats NewsBean's fields and nested types instead of sharing them, so a change to one
         * shape must be made here as well.
         */
        public static class SliderBean {

            public int type;
            public String nid;
            public long pt;
            public String title;
            public ImageBean image;
            public SourceBean source;
            public CategoryBean category;
            public long view;
            public long download;
            public long like;
            public int has_liked;
            public List<String> imgs;

            public static class ImageBean {

                public int width;
                public int height;
                public String pid;
            }

            public static class SourceBean {

                public String name;
                public String url;
            }

            public static class CategoryBean {

                public String cid;
                public String name;
            }
        }
    }
}
