/*
 * A single-method callback; implementers receive whether the switch is on.
 */
package com.torvedor.nmsy.ui.view;

/**
 * 证件有效期“长期”开关的回调
 */
public interface OnForeverCheckListener
{
	void setValidityForever(boolean forever);
}
