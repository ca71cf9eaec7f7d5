// Stand-in for the Tencent AuthSDK resource lookup (com.tencent.authsdk.util.ResourceUtil)
package com.tencent.authsdk.util;

import android.content.Context;

public class ResourceUtil {

	public static int getId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
