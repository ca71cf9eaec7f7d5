/*
 * Plain holder with public fields; unset objects stay null and unset flags stay false.
 */
package com.torvedor.nmsy.utils.calendar;

import java.util.Date;

/**
 * 当前到点的闹钟（由 LocalDataDao.getCurrentAlarm 填充）
 */
public class AlarmSetting {

	public String id;

	public String content;

	public Date time;

	public boolean vibrate;

	public boolean ring;
}
