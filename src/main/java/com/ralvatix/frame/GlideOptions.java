package com.ralvatix.frame;

import com.bumptech.glide.request.RequestOptions;

/**
 * GlideRequests保存的请求选项类型，其它RequestOptions会先合并为GlideOptions
 */
public final class GlideOptions extends RequestOptions {
}
