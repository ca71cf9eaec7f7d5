/*
 * Declares no members, so implementers such as RspXbZmrz owe no methods.
 */
package com.torvedor.nmsy.ui.bean;

public interface RspXb {
}
