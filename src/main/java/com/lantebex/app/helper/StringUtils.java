package com.lantebex.app.helper;

import android.content.Context;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

	private static final String[] IMAGE_SUFFIXES = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * True when the path or URL, without its query, ends with an image file suffix.
	 */
	public static boolean isImageUrl(String url) {
		if (isEmpty(url)) {
			return false;
		}
		String path = url.toLowerCase(Locale.US);
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		for (String suffix : IMAGE_SUFFIXES) {
			if (path.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends the signed account query (cid, ts, cmdno, sign) and then params to url.
	 */
	public static String replaceParams(Context context, String url, String params) {
		return replaceWebParams(context, url, params, "");
	}

	/**
	 * Same as replaceParams, adding from=source when source is given.
	 */
	public static String replaceWebParams(Context context, String url, String params, String source) {
		if (isEmpty(url)) {
			return url;
		}
		String token = TokenHelper.FetchToken(context);
		StringBuilder sb = new StringBuilder(url);
		char last = url.charAt(url.length() - 1);
		if (last != '?' && last != '&') {
			sb.append(url.indexOf('?') >= 0 ? '&' : '?');
		}
		sb.append(token.substring(1));
		if (isNotEmpty(params)) {
			sb.append('&').append(params);
		}
		if (isNotEmpty(source)) {
			sb.append("&from=").append(source);
		}
		return sb.toString();
	}
}
