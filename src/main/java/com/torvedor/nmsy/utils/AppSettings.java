/*
 * Stores user settings through PrefUtils, one key per setting, each read passing a fallback for
 * when the key holds nothing: push true, list load-more true, outline false, text size 17, image
 * download true. The Outline and OutlineFlag methods share the key "key_outline", so either setter
 * changes what both getters return.
 */
package com.torvedor.nmsy.utils;

import android.content.Context;

public class AppSettings {
    /**
     * 设置"要闻推送"是否勾选
     */
    public void setYaowenPushEnabled(Context context, boolean enabled) {
    	PrefUtils.putBoolean(context, "key_yaowentuisong", enabled);
    }
    
    /**
     * 是否勾选"要闻推送"设置项
     */
    public boolean isYaowenPushEnabled(Context context) {
		
		// Unset reads as enabled, so push stays on until the user turns it off.
		return PrefUtils.getBoolean(context, "key_yaowentuisong", true);
	}
    
    /**
     * 设置"新闻导读"是否勾选
     */
    public void setOutlineEnabled(Context context, boolean enabled) {
    	PrefUtils.putBoolean(context, "key_outline", enabled);
    }
    
    /**
     * 设置"新闻导读"是否勾选
     */
    public void setOutlineEnabledFlag(Context context, boolean enabled) {
    	// Writes the same key as setOutlineEnabled, so the two setters are interchangeable.
    	PrefUtils.putBoolean(context, "key_outline", enabled);
    }
    
    /**
     * 是否勾选"词条加载更多"设置项
     */
    public boolean isListLoadMoreEnabled(Context context) {
		
		return PrefUtils.getBoolean(context, "key_listgetmore", true);
	}
    
    /**
     * 设置"词条加载更多"是否勾选
     */
    public void setListLoadMoreEnabled(Context context, boolean enabled) {
    	PrefUtils.putBoolean(context, "key_listgetmore", enabled);
    }
    
    /**
     * 是否勾选"新闻导读"设置项
     */
    public boolean isOutlineEnabled(Context context) {
		
		// Unlike the other switches, outline falls back to false, so it stays off until set.
		return PrefUtils.getBoolean(context, "key_outline", false);
	}
    
    /**
     * 是否勾选"新闻导读"设置项
     */
    public boolean isOutlineEnabledFlag(Context context) {
		
		return PrefUtils.getBoolean(context, "key_outline", false);
	}
    
    /**
     * 获取新闻字体大小，默认是17
     */
    public int getTextSize(Context context) {
        int size = PrefUtils.getInt(context, "key_textsize", 17);
        return size;
    }
    
    /**
     * 设置新闻字体大小
     */
    public void setTextSize(Context context, int size) {
    	// Any int is stored as given; no range check happens here.
    	PrefUtils.putInt(context, "key_textsize", size);
    }
    
    
    /**
     * 是否勾选"下载图片"设置项
     */
    public boolean isDownImageEnabled(Context context) {
		return PrefUtils.getBoolean(context, "key_downimage", true);
	}

    /**
     * 设置"下载图片"是否勾选
     */
    public void setDownImageEnabled(Context context, boolean enabled) {
    	PrefUtils.putBoolean(context, "key_downimage", enabled);
    }
}
