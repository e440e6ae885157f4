/*
 * Carries one member's work-preference record as plain state: text fields for the preferences and
 * boolean flags, all set and read through accessors with no validation or conversion.
 */
package com.finance.bird.entity;

import java.io.Serializable;

public class ResumeTrades implements Serializable {
	/**
	work_city：工作地点
	work_type:工作类型1：全职、2：兼职、3：实习、4：暑期实习、	5：寒假实习
	work_duration:理想工作时长,如6个月
	week_workdays: 每周工作天数,如一周2天
	trades:期望行业
	is_work_city:该会员是否有默认工作地点被屏蔽，true:被屏蔽，false:未被屏蔽
	is_work_type:该会员是否被屏蔽期望的工作类型信息true:被屏蔽，false:未被屏蔽
	is_week_workdays:该会员是否被屏蔽期望的工作时长信息true:被屏蔽，false:未被屏蔽
	is_trades:该会员是否被屏蔽期望的行业信息true:被屏蔽，false:未被屏蔽

	 */
	private String work_city;
	/**
	 * Kept as a String although the listed values are numeric codes, so "3" stays text here and
	 * any code comparison needs parsing first.
	 */
	private String work_type;
	private String work_duration;
	private String week_workdays;
	private String trades;
	/**
	 * Like the other flags, this is false when never set, which by the field comment means not
	 * blocked.
	 */
	private boolean is_work_city;
	private boolean is_work_type;
	private boolean is_week_workdays;
	private boolean is_trades;

	public String getWork_city() {
		return work_city;
	}

	public void setWork_city(String work_city) {
		this.work_city = work_city;
	}

	public String getWork_type() {
		return work_type;
	}

	public void setWork_type(String work_type) {
		this.work_type = work_type;
	}

	public String getWork_duration() {
		return work_duration;
	}

	public void setWork_duration(String work_duration) {
		this.work_duration = work_duration;
	}

	public String getWeek_workdays() {
		return week_workdays;
	}

	public void setWeek_workdays(String week_workdays) {
		this.week_workdays = week_workdays;
	}

	public String getTrades() {
		return trades;
	}

	public void setTrades(String trades) {
		this.trades = trades;
	}

	public boolean is_work_city() {
		return is_work_city;
	}

	public void setIs_work_city(boolean is_work_city) {
		this.is_work_city = is_work_city;
	}

	public boolean is_work_type() {
		return is_work_type;
	}

	public void setIs_work_type(boolean is_work_type) {
		this.is_work_type = is_work_type;
	}

	public boolean is_week_workdays() {
		return is_week_workdays;
	}

	public void setIs_week_workdays(boolean is_week_workdays) {
		this.is_week_workdays = is_week_workdays;
	}

	public boolean is_trades() {
		return is_trades;
	}

	public void setIs_trades(boolean is_trades) {
		this.is_trades = is_trades;
	}

}
