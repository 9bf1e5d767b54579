/*
 * Endpoint constants, each built by prefixing BASE_URL. Every field is static final and computed
 * when the class is initialized, so the carmito.server property must be set before ApiUrls is
 * first touched; later changes to it have no effect.
 */
package com.solsara.app.carmito.api;

/**
 * 接口地址。服务器地址是唯一的设置：系统属性 carmito.server（如 "http://127.0.0.1:8090/"，以 / 结尾），
 * 默认本机；启动命令和测试在应用启动前把它设为桩服务器（stubs/stubserver/StubServer）的地址。
 */
public class ApiUrls {

    /**
     * Paths are joined by plain string concatenation with no separator inserted, so the base alone
     * decides the slash between host and path.
     */
    public static final String BASE_URL = System.getProperty("carmito.server", "http://127.0.0.1:8090/");

    /**
     * 分类列表
     */
    public static final String CATEGORY = BASE_URL + "api/category";
    /**
     * 图片列表：cid（分类id、chosen、all、myimg、like），page
     */
    public static final String NEWS_LIST = BASE_URL + "api/news/list";
    /**
     * 喜欢/取消喜欢：nid（一个或逗号分隔的多个），type（1 / -1）
     */
    public static final String LIKE = BASE_URL + "api/news/like";
    /**
     * 设为壁纸/移除：nid（一个或逗号分隔的多个），type（1 / -1）
     */
    public static final String SET_WALLPAPER = BASE_URL + "api/news/wallpaper";
    /**
     * 下载计数：nid
     */
    public static final String DOWNLOAD = BASE_URL + "api/news/download";
    /**
     * 意见反馈（文字 + 图片）
     */
    public static final String FEEDBACK = BASE_URL + "api/feedback";
    /**
     * 启动图和版本信息
     */
    public static final String LAUNCH = BASE_URL + "api/launch";
    /**
     * 车展页面
     */
    public static final String AUTO_SHOW = BASE_URL + "autoshow/";

    /**
     * 网页
     */
    public static class Web {
        /**
         * The web pages share the same base, so they follow the server property as well.
         */
        public static final String HELP_PAGE = BASE_URL + "web/help.html";
        public static final String AGREEMENT_URL = BASE_URL + "web/agreement.html";
    }
}
