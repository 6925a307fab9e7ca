package org.android.util.common;

import cn.elreza.ko.misc.VSBuildConfig;

public class Config {
	public static boolean debug = VSBuildConfig.isInTestMode();

	public static final int FLAG_DEBUG_RELEASE = 0;
	public static final int FLAG_DEBUG_BETA = 1;
	public static final int FLAG_DEBUG_ALPHA = 2;
	public static final int FLAG_DEBUG_ALPHA2 = 3;

	/** 测试模式 **/
	private static int debugFLag = VSBuildConfig.getTestMode();

	private static int countHasSetDebugFlag = 0;

	/**
	 * The flag stored by setDebugFLag, at first the build's test mode.
	 */
	public static int getDebugFLag() {
		return debugFLag;
	}

	/**
	 * 获取当前的编译模式 格式X-X
	 * 第一个0|1代表是否为测试模式     第二个代表测试模式标志（非测试模式时为0）
	 */
	public static String getBuildMode(){
		String build = debug ? "1":"0";
		build = build.concat("-");
		// The result is "1-<flag>" in test mode and always "0-0" otherwise; e.g. debug with BETA
		// gives "1-1".
		build = build.concat(String.valueOf(debug ? debugFLag : 0));
		return build;
	}

	/** 设置测试模式 : {@link #FLAG_DEBUG_RELEASE}, {@link #FLAG_DEBUG_BETA}, {@link #FLAG_DEBUG_ALPHA}, {@link #FLAG_DEBUG_ALPHA2} **/
	public static void setDebugFLag(int debugFLag) {
		// Set debug flag.
		switch (debugFLag) {
			case FLAG_DEBUG_RELEASE:
				Config.debugFLag = FLAG_DEBUG_RELEASE;
				Config.debug = false;
				break;
			case FLAG_DEBUG_BETA:
				Config.debugFLag = FLAG_DEBUG_BETA;
				Config.debug = true;
				break;
			case FLAG_DEBUG_ALPHA2:
				Config.debugFLag = FLAG_DEBUG_ALPHA2;
				Config.debug = true;
				break;
			case FLAG_DEBUG_ALPHA:
			default:
				// Any unrecognised value collapses to ALPHA, so every input other than 0, 1 and 3
				// turns debug on with the ALPHA hosts.
				Config.debugFLag = FLAG_DEBUG_ALPHA;
				Config.debug = true;
				break;
		}
	}
}
