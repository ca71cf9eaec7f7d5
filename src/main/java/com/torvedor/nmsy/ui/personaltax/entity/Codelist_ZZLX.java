package com.torvedor.nmsy.ui.personaltax.entity;

import com.torvedor.nmsy.wb.entity.Sfzlx;
import java.io.Serializable;

/**
 * 证照类型代码表（与网报的身份证件类型同一记录）
 */
public class Codelist_ZZLX extends Sfzlx implements Serializable {
}
