/*
 * Holds the parsed ping results and turns them into the JSON payload for tracking. Missing timings
 * become "-1".
 */
package com.s.core.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/** Ping 信息记录类 */
public class SPingInfo {

	/****************************************************************** 属性 */
	// 用于验证的域名地址
	public String host;

	// Ping请求的次数
	public int count;

	/** 请求的域名/IP地址 */
	public String hostIP = "";

	/** 最长耗时ms */
	public String max;
	/** 平均耗时ms */
	public String avg;
	/** 最短耗时ms */
	public String min;
	/** 丢包次数 */
	public int loss;

	/****************************************************************** 方法 */

	/**
	 * 将ping结果生成JSON
	 * 
	 * @return
	 */
	public JSONObject toJson() {
		JSONObject jb = new JSONObject();
		try {
			jb.put("host", host);
			jb.put("host_ip", hostIP);
			jb.put("count", count);
			jb.put("loss", loss);
			// The timings stay null whenever the ping summary was never parsed.
			jb.put("avg", avg == null ? "-1" : avg);
			jb.put("max", max == null ? "-1" : max);
			jb.put("min", min == null ? "-1" : min);
		} catch (JSONException e) {
			// If put fails, the object may be returned with only some of its fields.
			e.printStackTrace();
		}
		return jb;
	}
}
