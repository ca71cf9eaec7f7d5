// Stand-in for the Tencent AuthSDK result callback (com.tencent.authsdk.callback.IdentityCallback)
package com.tencent.authsdk.callback;

import android.content.Intent;

public interface IdentityCallback {
	void onIdentityResult(Intent data);
}
