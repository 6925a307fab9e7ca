/*
 * Runs the system ping command in a child process and scrapes its text output. pingExec sends
 * count packets of packetSize bytes and reads the loss percentage from the summary line.
 * pingTimeExec sends one packet and reads its round-trip time. Both return -1 when the process
 * cannot be started or the expected text is missing, and both destroy the process once reading
 * ends.
 */
package com.calvilio.sdk.engine.tool;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class Ping {

	// address: ping的地址。IP或域名
	// count: ping的次数
	// packetSize: 每次发送的数据包大小
	// 返回值是丢包率，失败返回-1
	public static int pingExec(String address, int count, int packetSize) {

		String line = null;
		String ret = "";
		Process p = null;
		int lossPercent = -1;

		try {
			String pingstr = "ping -c " + count + " -s " + packetSize + " "
					+ address;
			p = Runtime.getRuntime().exec(pingstr);
			InputStreamReader r = new InputStreamReader(p.getInputStream());
			LineNumberReader returnData = new LineNumberReader(r);
			while ((line = returnData.readLine()) != null) {
				// Only lines containing both "loss" and "%" are kept and joined, so the comma
				// split below sees just the summary fields.
				if (line.contains("loss") && line.contains("%")) {
					ret = ret + line;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				// If exec threw, p is still null and destroy throws NullPointerException; the
				// empty catch absorbs that.
				p.destroy();
			} catch (Exception e) {
			}
		}

		// Summary fields are comma-separated, e.g. "3 packets transmitted, 2 received, 33% packet
		// loss"; the first field with both "loss" and "%" is chosen.
		String[] rt = ret.split(",");
		String lost = null;
		for (int i = 0; i < rt.length; i++) {
			if (rt[i].contains("loss") && rt[i].contains("%")) {
				lost = rt[i];
				break;
			}
		}
		if (lost == null) {
			return lossPercent;
		}

		int end = lost.indexOf('%');
		int start = end;
		// This scans back from '%' over digits and the decimal point, so "33.3333% packet loss"
		// reads as 33.3333 and returns the whole percent, 33.
		while (start > 0 && ((lost.charAt(start - 1) >= '0'
				&& lost.charAt(start - 1) <= '9') || lost.charAt(start - 1) == '.')) {
			start--;
		}
		// When no digit or point comes right before '%', start equals end and the result stays -1.
		if (start != end && start >= 0 && end <= lost.length() - 1) {
			lossPercent = (int) Double.parseDouble(lost.substring(start, end));
		}

		return lossPercent;
	}

	// 返回ping一次的时间（毫秒），出错返回-1
	public static int pingTimeExec(String ipAddress) {
		int timeMs = -1;
		String line = null;
		String ret = "";
		Process p = null;
		try {
			String pingstr = "ping -c 1 " + ipAddress;
			p = Runtime.getRuntime().exec(pingstr);
			InputStreamReader r = new InputStreamReader(p.getInputStream());
			LineNumberReader returnData = new LineNumberReader(r);
			while ((line = returnData.readLine()) != null) {
				if (line.contains("time=")) {
					ret = ret + line;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				p.destroy();
			} catch (Exception e) {
			}
		}
		// Splitting on "time=" puts each value at the start of the next piece, e.g. "12.3 ms ...",
		// and the text before " ms" is parsed.
		String[] rt = ret.split("time=");
		for (int i = 0; i < rt.length; i++) {
			if (rt[i].contains(" ms")) {
				String pt[] = rt[i].split(" ms");
				// ping may report fractional milliseconds, e.g. "12.3 ms"
				timeMs = (int) Double.parseDouble(pt[0]);
				return timeMs;
			}
		}
		// With no reply line, the result is -1.
		return timeMs;

	}
}
