/*
 * Resolves cache file names to File objects through the subclass's buildPath; the directory, read
 * before subclass fields are set, is created at construction.
 */
package com.torvedor.nmsy.utils.cache;

import android.content.Context;

import java.io.File;

/**
 * 缓存抽象类
 * 
 */
public abstract class AbstractFileCache {
	private String directoryName = getDirectoryName();

	public AbstractFileCache(Context context) {
		FileUtils.ensureDirectory(directoryName);
	}

	abstract public String getDirectoryName();

	abstract public String buildPath(String subFileName);

	public File getFile(String subFileName) {
		File f = new File(buildPath(subFileName));
		return f;

	}

}
