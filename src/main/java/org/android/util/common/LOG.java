/*
 * Wraps one named Logger in static helpers for four levels; the d, w and e helpers append the
 * calling class, method, file and line, found by walking a new exception's stack trace. Every
 * helper first checks isAllowLog, which always returns true here.
 */
package org.android.util.common;

import cn.elreza.ko.log.Logger;

public class LOG {
	private static final Logger logger = Logger.getLogger("CalviLio-J");

	public static boolean isAllowLog() {
		return true;
	}

	public static void i(Object info) {
		if (!isAllowLog()) return;
		logger.i(info==null ? "null" : info.toString());
	}

	public static void d(Object debug) {
		if (!isAllowLog()) return;
		StringBuilder sb = new StringBuilder();
		sb.append(debug==null ? "null" : debug.toString()).append(callMethodAndLine());
		logger.d(sb.toString());
	}

	public static void w(Object error) {
		if (!isAllowLog()) return;
		StringBuilder sb = new StringBuilder();
		sb.append(error==null ? "null" : error.toString()).append(callMethodAndLine());
		logger.w(sb.toString());
	}

	public static String getClassName() {
		// Index 0 is this method, so index 1 is the method that called getClassName.
		return new Exception().getStackTrace()[1].getClassName();
	}

	public static void e(Object fatal) {
		if (!isAllowLog()) return;
		StringBuilder sb = new StringBuilder();
		sb.append(fatal==null ? "null" : fatal.toString()).append(callMethodAndLine());
		logger.e(sb.toString());
	}

	/**
	 * 获取打印日志的代码中的类名、函数名、文件名、所在行
	 * 
	 * @return <p>
	 *         格式为："<em> #类名.函数名# (文件名:行num)  </em>"<br />
	 *         例如： #TestActivity.test1# (TestActivity.java:28)
	 *         </p>
	 */
	public static String callMethodAndLine() {
		StringBuilder result = new StringBuilder();
		// Index 0 is this method, 1 is the d, w or e helper, and 2 is the code that called it;
		// calling this from any other depth reports the wrong frame.
		final StackTraceElement stackTraceElement = (new Exception()).getStackTrace()[2];
		result.append(" #");
		result.append(stackTraceElement.getClassName()).append(".");
		result.append(stackTraceElement.getMethodName());
		result.append("# ");
		result.append("(").append(stackTraceElement.getFileName());
		result.append(":").append(stackTraceElement.getLineNumber()).append(")  ");
		return result.toString();
	}
}
