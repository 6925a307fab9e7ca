/*
 * Collects the server endpoint names, request parameter keys and base addresses used by the HTTP
 * layer. getHost turns one of four host IDs into a base address, picking one of four address sets
 * by the debug flag read from Config. getVersion turns a version ID into a version string.
 * CalviLioRequest feeds both results, together with a relative path, into its base request, so
 * this table decides where every request goes.
 */
package com.calvilio.http;

import org.android.util.common.Config;

public class Api {

    /**
     * Bare endpoint names with no leading slash; the host they are sent to is chosen separately
     * through a host ID.
     */
    public static final String Login =  "login.do";               //登录
    public static final String ULogin = "ulogin.do";              //快速(游客)登录
    public static final String UBind = "ubind.do";                //绑定账号
    public static final String UBIND_BAIDU = "baidubind.do";      //百度绑定账号
    public static final String FastUBind = "fastubind.do";        //快速绑定游客
    public static final String THIRD_PARTY_ACCOUNT_BIND = "third_oauth_bind.do";        //使用第三方绑定帐号

    public static final String Regit = "regit.do";                //注册
    public static final String ChangeUserInfo =  "changeuserinfo.do";    //修改用户信息
    public static final String GetUserInfo =    "getuserinfo.do";        //获取用户信息
    public static final String GetMutiUserDetail = "getlobbyuserinfo.do";    //批量获取用户信息
    public static final String BattleOver = "battle_over.do";
    public static final String GetDistList = "getDistList.do";
    public static final String GetKeyStatus = "getKeyStatus.do";



    /**
     * Host IDs accepted by getHost. Its range check relies on these being the contiguous values 1
     * to 4, so a new host needs an ID inside those bounds and a case in each of the four switches.
     */
    public static final int HOSTID_USER = 1;
    public static final int HOSTID_OPEN = 2;
    public static final int HOSTID_PAY = 3;
    public static final int HOSTID_PRODUCT = 4;

    /**
     * Version IDs for getVersion. Only these two have their own case, and any other ID falls back
     * to "wc3".
     */
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;

    /**
     * These paths start with a slash and include directories, unlike the bare endpoint names
     * elsewhere in this class.
     */
    public static final String HUAWEI_PROCEED_PAY   = "/third/huawei/aep/proceedPay.do";            //发起支付
    public static final String HUAWEI_QUERY_PAYMENT = "/third/huawei/aep/queryPayment.do";          //查询订单信息
    public static final String HUAWEI_RESEND_CODE   = "/third/huawei/aep/resendCode.do";            //重新下发验证码


    public static final String KeyPay   = "keyPay.do";               //CDKEY兑换领取
    public static final String GetProductInfo   = "getProductInfo.do";               //获取商品定价信息
    public static final String GetBattleFields   = "getBattleFields.do";               //获取场地
    public static final String SubmitOrder    = "submitOrder.do";          //充值下单
    public static final String ClientCheckOrder    = "clientCheckOrder.do";
    public static final String Spend    = "spend.do";          //开始服务，开始消费
    public static final String GetBattleDetail    = "getbattledetail.do";
    public static final String Exchange = "exchange.do";          //兑换
    public static final String getMyPacket = "getMyPacket.do";    //背包内容



    /*
     * Host Address
     */
    public static class Host {

        /**
         * Release addresses over HTTPS. They are used whenever the debug flag matches none of the
         * three debug values.
         */
        public static final String user = "https://user.example";
        public static final String open =   "https://open.example";
        public static final String pay =    "https://pay.example";
        public static final String product ="https://product.example";


    }

    /*
     * Debug Host Address
     */
    public static class Host_Debug {
        /**
         * Used when the flag equals FLAG_DEBUG_BETA; these addresses use plain HTTP.
         */
        public static final String user ="http://testuser.example";
        public static final String open = "http://testopen.example";
        public static final String pay = "http://testpay.example";
        public static final String product = "http://testproduct.example";
    }

    /**
     * Used when the flag equals FLAG_DEBUG_ALPHA.
     */
    public static class Host_Debug_inner {
        public static final String user ="http://testuser2.example";
        public static final String open = "http://testopen2.example";
        public static final String pay = "http://testpay2.example";
        public static final String product = "http://testproduct2.example";
    }
    /**
     * Used when the flag equals FLAG_DEBUG_ALPHA2.
     */
    public static class Host_Debug_inner2 {
        public static final String user ="http://testuser3.example";
        public static final String open = "http://testopen3.example";
        public static final String pay = "http://testpay3.example";
        public static final String product = "http://testproduct3.example";
    }


    /**
     * Strings returned by getVersion; CalviLioRequest passes them to KORequest as its version
     * argument.
     */
    public static class Version {
        public static final String WC3 = "wc3";
        public static final String WC4 = "wc4";
    }


    /**
     * 获取HOST地址
     */
    public static String getHost(int pHostID) {
        // Each switch below covers all four IDs the range check admits, so this empty value is
        // never returned.
        String host = "";
        // Rejects IDs outside 1..4 before any flag is read. For example, getHost(0) and getHost(5)
        // both throw a RuntimeException; HOSTID_USER and HOSTID_PRODUCT are the inclusive bounds.
        if (pHostID < HOSTID_USER || pHostID > HOSTID_PRODUCT) {    // Throw Exception when default
            throw new RuntimeException("Unknown Host! hostID is out of host range");
        }
        // The flag is compared in the order ALPHA, ALPHA2, BETA, calling getDebugFLag again for
        // each comparison. Example: with the flag at BETA, HOSTID_PAY returns Host_Debug.pay.
        if (Config.getDebugFLag() == Config.FLAG_DEBUG_ALPHA) {
            switch (pHostID) {
                case HOSTID_USER:
                    host = Host_Debug_inner.user;
                    break;
                case HOSTID_OPEN:
                    host = Host_Debug_inner.open;
                    break;
                case HOSTID_PAY:
                    host = Host_Debug_inner.pay;
                    break;

                case HOSTID_PRODUCT:
                    host = Host_Debug_inner.product;
                    break;
            }
        } else if (Config.getDebugFLag() == Config.FLAG_DEBUG_ALPHA2) {
            switch (pHostID) {
                case HOSTID_USER:
                    host = Host_Debug_inner2.user;
                    break;
                case HOSTID_OPEN:
                    host = Host_Debug_inner2.open;
                    break;
                case HOSTID_PAY:
                    host = Host_Debug_inner2.pay;
                    break;

                case HOSTID_PRODUCT:
                    host = Host_Debug_inner2.product;
                    break;
            }
        } else if (Config.getDebugFLag() == Config.FLAG_DEBUG_BETA) {
            switch (pHostID) {
                case HOSTID_USER:
                    host = Host_Debug.user;
                    break;
                case HOSTID_OPEN:
                    host = Host_Debug.open;
                    break;
                case HOSTID_PAY:
                    host = Host_Debug.pay;
                    break;

                case HOSTID_PRODUCT:
                    host = Host_Debug.product;
                    break;
            }
        } else {
            // Taken for every flag value not matched above, including values this class does not
            // name, so those requests reach the release set.
            switch (pHostID) {
                case HOSTID_USER:
                    host = Host.user;
                    break;
                case HOSTID_OPEN:
                    host = Host.open;
                    break;
                case HOSTID_PAY:
                    host = Host.pay;
                    break;

                case HOSTID_PRODUCT:
                    host = Host.product;
                    break;
            }
        }

        // The returned address has no port and no trailing slash; CalviLioRequest supplies port 80
        // separately.
        return host;
    }

    /**
     * Maps a version ID to its string and, unlike getHost, never throws. getVersion(4) is "wc4";
     * getVersion(0) or getVersion(5) is "wc3".
     */
    public static String getVersion(int pVersionID) {
        String version = "";

        switch (pVersionID) {
            case VERSION_3:
                version = Version.WC3;
                break;
            case VERSION_4:
                version = Version.WC4;
                break;
            default:
                version = Version.WC3;
                break;
        }

        return version;
    }


    /***
     * 请求接口的所有参数
     */
    public static class Args {
        /**
         * OAuth:      accessToken
         */
        public static final String ACCESS_TOKEN = "accesstoken";
        public static final String APP_ID = "appid";
        public static final String OPEN_ID = "openid";

        /**
         * User:    nickName -> 昵称
         */
        public static final String NICKNAME = "nickname";

        /**
         * Open:    headImgUrl -> 头像地址
         */
        public static final String HEADIMGURL = "headimgurl";

        /**
         * Open:    bindType -> 第三方绑定类型
         */
        public static final String BIND_TYPE = "bindtype";

        /**
         * From here most constants are named exactly as their key string, e.g. gameID holds
         * "gameID".
         */
        public static final String userids = "userids";


        public static final String keyCode = "keyCode";

        public static final String deviceID = "deviceID";

        public static final String token = "token";

        public static final String validCode = "validCode";

        public static final String payType = "payType";

        public static final String gameID = "gameID";

        public static final String userID = "userID";

        public static final String openOrderID = "openOrderID";

        public static final String openNotifyURL = "openNotifyURL";

        public static final String amount = "amount";

        public static final String sign = "sign";

        public static final String openExtend = "openExtend";

        public static final String extent_1 = "extent_1";

        public static final String extent_2 = "extent_2";

        public static final String extent_3 = "extent_3";

        public static final String extent_4 = "extent_4";

        public static final String productID = "productID";

        public static final String orderID = "orderID";

        public static final String needSpend = "needSpend";

        public static final String escape = "escape";



        public static final String mac = "mac";

        public static final String data = "data";

        public static final String version = "version";

        public static final String versionCode = "versionCode";

        public static final String channel = "channel";

        public static final String packageName = "packageName";

        public static final String pid = "pid";

        public static final String versionName = "versionName";

        public static final String versionGame = "versionGame";

        //华为个人中心相关
        public static final String versionID="versionID";
        /**
         * These lowercase keys differ from gameID, userID and deviceID only in letter case. As
         * strings they are distinct, so the two forms are not interchangeable.
         */
        public static final String gameid = "gameid";
        public static final String country = "country";
        public static final String userid = "userid";
        public static final String deviceid = "deviceid";
        public static final String roundid = "roundid";
        public static final String scorea = "scorea";
        public static final String scoreb = "scoreb";
        public static final String scorec = "scorec";
        public static final String roomid = "roomid";
        public static final String ext1 = "ext1";
        public static final String ext2 = "ext2";
        public static final String ext3 = "ext3";
        public static final String ext4 = "ext4";
        public static final String ext5 = "ext5";
        public static final String ext6 = "ext6";
        public static final String ext7 = "ext7";
        public static final String ext8 = "ext8";
        public static final String ext9 = "ext9";
        public static final String ext0 = "ext0";
        public static final String wxid = "wxid";
        public static final String imei = "imei";
        public static final String imsi = "imsi";
        public static final String currency = "currency";
        public static final String headimg = "headimg";
        public static final String baiduid = "baiduid";
        /**
         * Here the field name and the key differ: baiduaccess sends "access" and baidukey sends
         * "key".
         */
        public static final String baiduaccess = "access";
        public static final String baidukey = "key";
        public static final String baidutoken = "baidutoken";
    }


}
