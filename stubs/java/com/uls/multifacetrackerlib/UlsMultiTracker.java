// Stand-in for the ULSee native multi-face tracker (com.uls.multifacetrackerlib.UlsMultiTracker): no native library, so no face is ever tracked
package com.uls.multifacetrackerlib;

public class UlsMultiTracker {

	public enum ImageDataType {
		NV21
	}

	/** 返回跟踪到的人脸数 */
	public int update(byte[] data, int width, int height, ImageDataType type) {
		return 0;
	}

	/** 第 index 张人脸的特征点；没有人脸为 null */
	public float[] getShape(int index) {
		return null;
	}
}
