/*
 * Every callback has an empty body, so a subclass overrides only the events it needs and the rest
 * are ignored.
 */
package com.torvedor.nmsy.ui.personaltax;

/**
 * 网页加载（证书校验）回调，使用者只重写需要的方法
 */
public abstract class PinningListener {

	public void onPageLoaded(String url) {
	}

	public void onCertificateError(String url) {
	}

	public void onMessage(String message) {
	}

	public void onFingerprint(String fingerprint) {
	}

	public void onTitle(String title) {
	}
}
