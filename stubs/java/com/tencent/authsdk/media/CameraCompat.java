// Stand-in for the Tencent AuthSDK camera compatibility switch (com.tencent.authsdk.media.CameraCompat)
package com.tencent.authsdk.media;

public class CameraCompat {

	public static boolean isCompatMode() {
		return false;
	}
}
