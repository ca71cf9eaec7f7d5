/*
 * Ensures a directory path exists, creating missing parents.
 */
package com.torvedor.nmsy.utils.cache;

import java.io.File;

/**
 * 
 * FileUtils 文件操作工具类
 * 
 */
public class FileUtils {
	private static final LogConfig logConfig = LogConfigProvider
			.getLogConfig();

	/**
	 * 保证目录directory存在，若不存在，则创建
	 * 
	 * @param directory
	 * @return 目录存在或创建成功时为true
	 */
	public static boolean ensureDirectory(String directory) {
		if (directory == null) {
			return false;
		}
		File file = new File(directory);
		if (file.exists()) {
			return true;
		}
		return file.mkdirs();
	}

}
