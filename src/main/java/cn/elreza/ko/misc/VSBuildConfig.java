package cn.elreza.ko.misc;

/**
 * 编译配置：测试模式标志，正式版本为0
 */
public class VSBuildConfig {

    /** 0: release, 1: beta, 2: alpha, 3: alpha2 */
    private static final int TEST_MODE = 0;

    /**
     * Any mode other than 0 counts as test mode.
     */
    public static boolean isInTestMode() {
        return TEST_MODE != 0;
    }

    public static int getTestMode() {
        return TEST_MODE;
    }
}
