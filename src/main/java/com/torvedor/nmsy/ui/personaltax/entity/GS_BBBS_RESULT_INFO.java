package com.torvedor.nmsy.ui.personaltax.entity;

/**
 * 申报表报送结果（与申报更正结果同一记录）
 */
public class GS_BBBS_RESULT_INFO extends GS_SBGZ_RESULT_INFO {
}
