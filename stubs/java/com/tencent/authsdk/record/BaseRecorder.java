// Stand-in for the Tencent AuthSDK recorder base (com.tencent.authsdk.record.BaseRecorder)
package com.tencent.authsdk.record;

public abstract class BaseRecorder {

	public abstract void start();

	public abstract void stop();
}
