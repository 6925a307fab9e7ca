package com.calvilio.currency.sdk.misc;

/**
 * 支付方式，目前有支付宝支付和微信支付
 */
public class PayType {
	/**
	 * 充值方式，已经定价在服务器端完成，由收银台CashierSDK自动调用不同的订单成交api<br/>
	 *
	 * @see #PAY_TYPE_MAX
	 */
	public static final int PAY_TYPE_CALVILIO = 0;
	/**
	 * 充值方式：支付宝支付，由收银台Cashier sdk调用支付宝的 Mobile AlipaySDK 实现
	 *
	 * @see #PAY_TYPE_MAX
	 */
	public static final int PAY_TYPE_ALI = 1;

	/**
	 * 充值方式: 支付宝支付，使用支付宝网页支付实现,由收银台Cashier
	 * sdk调用支付宝的webChargeGame.do接口获得跳转到网页支付的数据，在WebView中调用签名实现
	 *
	 * @see #PAY_TYPE_MAX
	 */
	public static final int PAY_TYPE_ALI_WEB = 2;

	/**
	 * 充值方式：支付宝扫码支付，使用支付宝生成二维码，由服务器去生成，
	 * 然后由客户端通过WebImageCache去加载显示,由收银台Cashier
	 * sdk调用支付宝的webChargeGame.do接口
	 * 获得跳转到网页支付的数据，在WebView中调用签名实现
	 *
	 * @see #PAY_TYPE_MAX
	 */
	public static final int PAY_TYPE_ALI_SCAN = 3;

	/** 充值方式：百度平台助手 */
	public static final int PAY_TYPE_BAIDU_ASSIST = 4;
	/** 充值方式：百度联网游戏单机支付 */
	public static final int PAY_TYPE_BAIDU_NET_GAME = 5;
	/**
	 * 充值方式：百度移动单机游戏
	 *
	 * @see #PAY_TYPE_MAX
	 */
	public static final int PAY_TYPE_BAIDU_SINGAL_GAME = 6;
	/**
	 * 充值方式：天翼支付
	 *
	 * @see #PAY_TYPE_MAX
	 */
	public static final int PAY_TYPE_TIANYI = 7;
	/**
	 * 充值方式：微信支付，充值参数跟支付宝统一
	 *
	 * @see #PAY_TYPE_MAX
	 */
	public static final int PAY_TYPE_WEIXIN = 8;
	/**
	 * 充值方式：微信扫码支付
	 *
	 * @see #PAY_TYPE_MAX
	 */
	public static final int PAY_TYPE_WEIXIN_SCAN = 9;
	/**
	 * 充值方式：多盟SDK支付
	 *
	 * @see #PAY_TYPE_MAX
	 */
	public static final int PAY_TYPE_DOMY = 10;
	/**
	 * 充值方式：米大师
	 *
	 * @see #PAY_TYPE_MAX
	 */
	public static final int PAY_TYPE_TENCENT_MIDAS = 11;

	/**
	 * 充值方式：天翼区
	 *
	 * @see #PAY_TYPE_MAX
	 */
	public static final int PAY_TYPE_TIANYI_ZONE = 12;

	/**
	 * 充值方式：未知
	 *
	 * @see #PAY_TYPE_CALVILIO
	 */
	public static final int PAY_TYPE_MAX = Integer.MAX_VALUE;

}
