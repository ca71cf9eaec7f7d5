// Stand-in for the Tencent AuthSDK identity-card result (com.tencent.authsdk.IDCardInfo); the stand-in SDK never hands one out
package com.tencent.authsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCardInfo implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
