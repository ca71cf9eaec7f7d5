package com.torvedor.nmsy.ui.bean;

/**
 * 请求内容
 */
public interface ReqContent {
}
