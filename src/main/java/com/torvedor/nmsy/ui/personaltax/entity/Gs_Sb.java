package com.torvedor.nmsy.ui.personaltax.entity;

/**
 * 类名称：Gs_Sb<br>
 * GS_Result的sb节点
 */
public class Gs_Sb {
}
