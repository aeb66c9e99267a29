/*
 * Holds process-wide static state shared between screens: service keys, the user's photo paths,
 * the chosen shop, ticket and order details awaiting payment, and payment settings. Fields that
 * aren't final keep whatever value other code last assigned for the life of the process.
 */
package com.dream.makerspace;

public class Constants {
	public static boolean DEBUG = true;
	
	public static final String APIKEY = "YOUR_API_KEY";
	
	public static String mPersonPhoto;
	public static String mUploadPhotoPath;
	
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static String shopname;
	public static String shopdesc;
	public static String shopimg;
	
	public static String ticketName;
	public static String ticketPrice;
	public static String ticketTime;
	public static String ticketAddress;
	public static String orderprice;
	public static String activityName;
	/** 付款的订单：payStyle 998 空间订单的 ORDERID，999 门票订单的 ACTIVITYORDERID */
	public static String orderId;
	
	// //////////////////////////// 微信支付 //////////////////////////////////////
	public static final String API_KEY = "YOUR_WECHAT_PAY_API_KEY";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 商户id
	public static final String MCH_ID = "YOUR_MCH_ID";
	/**
	 * Defaults to 999, so orderId is read as a ticket order id until some other code sets
	 * payStyle.
	 */
	public static int payStyle = 999;
	public static boolean refresh = false;
}
