/*
 * Runs a system ping against the domain taken from a URL or host string and fills an SPingInfo
 * with the IP, timings and lost-packet count, then sends it as the "client_network_ping" track
 * event. The result is sent even when the domain or parsing fails, with loss equal to count and
 * empty timings. Each parsing step reads fixed markers in the ping output text.
 */
package com.s.core.monitor;

import android.text.TextUtils;

import com.heitao.framework.track.SpadeSDKTrack;
import com.s.core.common.SUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/** Ping 助手，执行PING并处理结果 */
public class SPingHelper {

	/**
	 * 开始进行Ping操作
	 * 
	 * @param host
	 *            - 网络链接 例如：http://api.demo.example:1234/f/de/?123 或者 api.demo.example:1234
	 * @param count
	 *            - 发送请求的次数
	 * @param interval
	 *            - 发送间隔
	 */
	public static void getPing(String host, int count, int interval) {
		// 初始化对象
		SPingInfo pt = new SPingInfo();
		pt.count = count;
		// Every packet counts as lost until the summary parses, so a silent or failed ping reports
		// full loss.
		pt.loss = count;
		// 获取域名
		String domain = SPingUtil.getDomain(host);
		pt.host = domain;

		if (domain != null) {
			// 获取Ping命令
			String ping = SPingUtil.createSimplePingCommand(count, interval, domain);

			// 执行Ping 命令
			String logText = SPingUtil.ping(ping);

			if (!TextUtils.isEmpty(logText)) {
				try {
					/** 从PING行中解析IP */
					int start = logText.indexOf("PING") + 5;
					int end = logText.indexOf("data.");
					String ip = logText.substring(start, end).split(" ")[1].replace("(", "").replace(")", "");
					pt.hostIP = ip;
				} catch (Exception e) {
					/** 解析失败时，从域名之后截取IP */
					int start = Math.min(logText.indexOf(domain) + domain.length() + 2, logText.length());
					// Skips the two characters " (" and takes at most 15, the length of the
					// longest dotted IPv4 address, or what is left of the output.
					int end = Math.min(start + 15, logText.length());
					String ip = logText.substring(start, end);
					if (ip.contains(")")) {
						end = ip.indexOf(")");
						ip = ip.substring(0, end);
					}
					pt.hostIP = ip;
				}

				try {
					/** 获取Ping结果 */
					String pingResult = logText.substring(logText.indexOf("min/avg/max/mdev") + 19);
					String[] values = pingResult.split("/");
					DecimalFormat df = new DecimalFormat("0.00");
					df.setRoundingMode(RoundingMode.HALF_UP);
					// Values are formatted with two decimals, rounding half up, so 12.3456 becomes
					// "12.35".
					pt.min = df.format(Float.parseFloat(values[0]));
					pt.avg = df.format(Float.parseFloat(values[1]));
					pt.max = df.format(Float.parseFloat(values[2]));
					// 获取百分比结果
					int start = logText.indexOf("received,");
					String loss = logText.substring(start);
					int end = loss.indexOf("packet");
					// Skipping the nine characters of "received," turns "received, 25% packet
					// loss" into " 25% ".
					loss = loss.substring(9, end);
					// 如果存在重复包
					if (logText.contains("duplicates,")) {
						start = logText.indexOf("duplicates,");
						loss = logText.substring(start);
						end = loss.indexOf("packet");
						// With duplicates, the percentage follows "duplicates," (11 characters)
						// instead.
						loss = loss.substring(11, end);
					}
					loss = loss.trim().replace("%", "");
					// The percentage is converted to a packet count: with count 4 and 25%, 4 *
					// 0.25 = 1.0 is passed to SUtils.floatToInt.
					pt.loss = SUtils.floatToInt(count * (Float.parseFloat(loss) / 100f));
				} catch (Exception e) {
					// Fields set before the failure stay, and loss keeps count.
					e.printStackTrace();
				}
			}
		}

		// 保存ping数据
		SpadeSDKTrack.getInstance().track("client_network_ping", pt.toJson());
	}

}
