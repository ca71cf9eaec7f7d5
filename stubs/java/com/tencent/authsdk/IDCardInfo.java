// Stand-in for the Tencent AuthSDK identity-card result (com.tencent.authsdk.IDCardInfo): the verified identity's number and name
package com.tencent.authsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCardInfo implements Parcelable {
	private final String idNumber;
	private final String name;

	IDCardInfo(String idNumber, String name) {
		this.idNumber = idNumber;
		this.name = name;
	}

	public static final Creator<IDCardInfo> CREATOR = new Creator<IDCardInfo>() {
		@Override
		public IDCardInfo createFromParcel(Parcel in) {
			return new IDCardInfo(in.readString(), in.readString());
		}

		@Override
		public IDCardInfo[] newArray(int size) {
			return new IDCardInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idNumber);
		dest.writeString(name);
	}
}
