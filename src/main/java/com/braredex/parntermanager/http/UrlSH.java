/*
 * Constant endpoint URLs for the merchant service, built by appending paths to two base addresses.
 * TEST serves the account, store, sales and PTBusiness calls, and TEST1 serves the card and ticket
 * order calls. These are compile-time constants, so changing a base means recompiling every class
 * that uses them.
 */
package com.braredex.parntermanager.http;

/**
 * 商户通接口请求地址
 * 
 * 
 */
public class UrlSH {

	public static final String TEST = "http://merappsrv.provider.example/";
	/**
	 * TEST ends with a slash, so the paths appended to it must not start with one.
	 */
	public static final String APP_RANDOM=TEST+"app/random";

	/** 登录 */
	public static final String LOGIN = TEST + "user/login";

	/** 手机号修改密码 发送验证码 */
	public static final String GET_PHONEPWD = TEST + "sms/send";

	/** 修改密码 */
	public static final String PASSWORD = TEST + "user/resetPassword";

	/** 首页数据接口 */
	public static final String ME = TEST + "service/storeinfo";

	/** PTBusiness提现 */
	public static final String PTB = TEST
			+ "service/PTBusinessWithdrawForApp";

	/** PTBusiness查询订单查询 */
	public static final String PTQ = TEST + "service/PTQryCleanSettleList";

	/** PTBusiness 首页信息 */
	public static final String PTBUSINESS = TEST
			+ "service/PTBusinesslClearingTail";

	/** 最近交易查询 */
	public static final String INFOQUERY = TEST + "sales/infoQuery";

	/** 查询依据条件参数 */
	public static final String ITEMQUERY = TEST + "sales/itemQuery";

	// 最近退货查询
	public static final String RETUEN = TEST + "sales/returnListQuery";

	// 币值轨迹查询 历史查询
	public static final String RETURNITEM = TEST + "sales/returnItemQuery";

	public static final String DELIVERY = TEST + "service/DeliveryGoods";

	// 退货查询
	public static final String RETURNCONFIRM = TEST
			+ "service/ReturnConfirm";

	/** 电影票日租约票的网址 */
	public static final String TEST1 = "http://appgw.provider.example/app_gw/film/bip/";

	/** 注销 */
	public static final String BACK = TEST + "user/logout";

	// 查询商品列表
	public static final String QUERYWEB = TEST
			+ "service/queryWebProductInfo";
	// 查询商品列表
	public static final String QUERYWEBPRODUCTLIST = TEST
			+ "service/queryWebProductList";

	/** 验证校验码 */
	public static final String CHECK_CARD = TEST1 + "CheckCardCustome";

	/** 确认核销 */
	public static final String CODE_COMMIT = TEST1 + "CardCustome";

	/** 查询最近预约 */
	public static final String QUERY_CARD_INFO = TEST1
			+ "CardOrderItemQuery";

	/** 预约详情 */
	public static final String QUERY_ORDERID = TEST1
			+ "CardOrderDetailQuery";

	/** 查询最近使用 */
	public static final String QUERY_HISTORY_USED = TEST1
			+ "QueryConsumeProductName";

	/** 查询门票预约最近消费记录查询 */
	public static final String QUERY_MONPON_LIST = TEST1 + "skmOrderQuery";

	/** 查询门票消费详情列表 */
	public static final String QUERY_MONPON_DETAIL = TEST1
			+ "SkmOrderItemQuery";

	/** 查询最近使用 */
	public static final String QUERY_MONPON_USED = TEST1
			+ "SkmOrderCustomerQuery";
}
