package com.lanvavio.im;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide 的入口（模块没有自定义的 GlideModule，直接用 Glide 的 RequestManager）
 */
public final class GlideApp {

	private GlideApp() {
	}

	@NonNull
	public static RequestManager with(@NonNull Context context) {
		return Glide.with(context);
	}
}
