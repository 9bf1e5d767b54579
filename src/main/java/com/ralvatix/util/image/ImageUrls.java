/*
 * Builds processed image URLs by converting dp sizes to pixels, feeding them to
 * OssImageUrl.Builder and calling toUrl on the source URL. The methods differ only in which of
 * resize, format and radius they set. Those without a format argument use webp, and those without
 * resize sizes pass mode none, so no resize segment appears.
 */
package com.ralvatix.util.image;

import com.blankj.utilcode.util.SizeUtils;

public class ImageUrls {


  /**
   * w, h and radius are converted through SizeUtils.dp2px before use. Every width and height is passed on,
   * and the mode decides which of them appear in the URL.
   */
  public static String urlResizeFormatRadius(OssImageUrl.ResizeMode mode, OssImageUrl.ImageFormat format, float w, float h, float radius, String url) {
    return new OssImageUrl.Builder()
      .setResize(mode, SizeUtils.dp2px(w), SizeUtils.dp2px(h))
      .setFormat(format)
      .setRadius(SizeUtils.dp2px(radius))
      .build().toUrl(url);
  }

  public static String urlResizeRadius(OssImageUrl.ResizeMode mode, float w, float h, float radius, String url) {
    return new OssImageUrl.Builder()
      .setResize(mode, SizeUtils.dp2px(w), SizeUtils.dp2px(h))
      .setFormat(OssImageUrl.ImageFormat.webp)
      .setRadius(SizeUtils.dp2px(radius))
      .build().toUrl(url);
  }

  public static String urlResizeFormat(OssImageUrl.ResizeMode mode, OssImageUrl.ImageFormat format, float w, float h, String url) {
    return new OssImageUrl.Builder()
      .setResize(mode, SizeUtils.dp2px(w), SizeUtils.dp2px(h))
      .setFormat(format)
      .build().toUrl(url);
  }

  /**
   * With mode w_h_, w 100, h 50 and url img.jpg, on a screen where dp2px doubles values, the
   * result is img.jpg?x-oss-process=image/resize,w_200,h_100/format,webp.
   */
  public static String urlResize(OssImageUrl.ResizeMode mode, float w, float h, String url) {
    return new OssImageUrl.Builder()
      .setResize(mode, SizeUtils.dp2px(w), SizeUtils.dp2px(h))
      .setFormat(OssImageUrl.ImageFormat.webp)
      .build().toUrl(url);
  }

  /**
   * Passing none makes the 0, 0 sizes irrelevant, since that branch clears resize.
   */
  public static String urlFormat(OssImageUrl.ImageFormat format, String url) {
    return new OssImageUrl.Builder()
      .setResize(OssImageUrl.ResizeMode.none, 0, 0)
      .setFormat(format)
      .build().toUrl(url);
  }

  public static String url(String url) {
    return new OssImageUrl.Builder()
      .setResize(OssImageUrl.ResizeMode.none, 0, 0)
      .setFormat(OssImageUrl.ImageFormat.webp)
      .build().toUrl(url);
  }


}
