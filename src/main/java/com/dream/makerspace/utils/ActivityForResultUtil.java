/*
 * Collects integer codes shared between screens: request codes for startActivityForResult,
 * order-state and result codes, favourite-type codes, and a few list and message codes. The values
 * are not unique. For example, REQUESTCODE_MODIFY_ADDRESS, REQUESTCODE_MODIFY_NICKNAME,
 * REQUESTCODE_MODIFY_TEL, REQUESTCODE_MODIFY_NAME and REQUESTCODE_MODIFY_EMAIL are all 1. Because
 * all of them are compile-time constants, two names with one value cannot both be case labels in
 * the same switch, and code comparing numbers treats them as the same request.
 */
package com.dream.makerspace.utils;

public class ActivityForResultUtil {
	public static final int REQUESTCODE_CHANGEWALLPAGER=0;
	public static final int REQUESTCODE_MODIFY_ADDRESS=1;
	/*普通用户修改个人信息*/
	public static final int REQUESTCODE_MODIFY_NICKNAME = 1;
	public static final int REQUESTCODE_MODIFY_SIGNATURE = 2;
	public static final int REQUESTCODE_MODIFY_GENDER = 3;
	/** 拍照修改头像 */
	public static final int REQUESTCODE_MODIFY_AVATAR_CAMERA = 4;
	/** 本地修改头像 */
	public static final int REQUESTCODE_MODIFY_AVATAR_LOCATION = 5;
	/** 上传头像 */
	public static final int REQUESTCODE_UPLOADAVATAR_CAMERA = 7;
	public static final int REQUESTCODE_UPLOADAVATAR_LOCATION = 8;
	public static final int REQUESTCODE_UPLOADAVATAR_CROP = 9;
	/** 拍摄照片 */
	public static final int REQUESTCODE_MODIFY_PHOTO_CAMERA = 11;
	/** 语音录制 */
	public static final int REQUESTCODE_SCENCE_MODE = 12;
	/** 上传照片 */
	public static final int REQUESTCODE_UPLOADPHOTO_CROP = 13;
	/** 背景图片裁剪 */
	public static final int REQUESTCODE_SETAVATARBG_CROP = 21;
	public static final int REQUESTCODE_SETPHOTOBG_CROP = 22;
	public static final int REQUESTCODE_SETCAMERABG_CROP = 23;
	/**
	 * LOCATION_MP3_PATH(用在头像)  MYSELF_MP3_PATH(用在创意列表)
	 * */
	public static final int LOCATION_MP3_PATH = 14;
	/**
	 * Shares the value 14 with LOCATION_MP3_PATH, so code receiving 14 cannot tell from the number
	 * alone which of the two was meant.
	 */
	public static final int MYSELF_MP3_PATH = 14 ;
	public static final int CLOUD_MP3_PATH = 15;
	/**
	 * MP3_NAME需要返回到的名称int
	 * */
	public static final int MP3_NAME = 16;
	//资讯活动详情
	public static final int HUODONG = 17;
	/**
	 * Order codes are taken from PAY_ORDER at 40 through COMPLETED_ORDER at 45. TO_ORDERDETAIL is
	 * 46, and COMMENT_ORDER, DEL_ORDER_FAIL and NOTDEL_ORDER are 47 to 49, so the whole 40–49
	 * block is in use.
	 */
	public static final int COMPLETED_ORDER =45;//已完成的订单
	public static final int TOEVALUATE_ORDER =44;//待评价的订单
	public static final int TOUSE_ORDER =43;//待使用的订单
	public static final int NEEDPAY_ORDER =42;//待付款的订单
	public static final int ALL_ORDER =41;//全部订单
	public static final int PAY_ORDER = 40 ;
	public static final int TOTAL_QUANTITY= 31;
	public static final int MAKER_SELECT_FORRESULT= 151;
	public static final int FINISHACTIVITY= 60;
	public static final int COMMENT_ORDER= 47;
	public static final int DEL_ORDER_FAIL= 48;
	public static final int NOTDEL_ORDER= 49;
	// 修改创客身份
	
	public static final int REQUESTCODE_MODIFY_ENTRE_GENDER = 3;
	/**
	 * The ENTRE codes occupy 25–29, 35–38 and 50–51, while REQUESTCODE_MODIFY_ENTRE_GENDER above
	 * reuses 3 from REQUESTCODE_MODIFY_GENDER.
	 */
	public static final int REQUESTCODE_MODIFY_ENTRE_NICK_NAME = 35;
	public static final int REQUESTCODE_MODIFY_ENTRE_NICKNAME = 36;
	public static final int REQUESTCODE_MODIFY_ENTRE_NAME = 37;
	public static final int REQUESTCODE_MODIFY_ENTRE_GENDER_COMPLETE = 38;
	public static final int REQUESTCODE_MODIFY_ENTRE_EMAIL = 25;
	public static final int REQUESTCODE_MODIFY_ENTRE_PHONE = 26;
	public static final int REQUESTCODE_MODIFY_ENTRE_PHONE2 = 27;
	public static final int REQUESTCODE_MODIFY_ENTRE_QQ = 28;
	public static final int REQUESTCODE_MODIFY_ENTRE_SINA = 29;
	public static final int REQUESTCODE_MODIFY_ENTRE_SIGNATURE_COMPLETE = 50;
	public static final int REQUESTCODE_MODIFY_ENTRE_SIGNATURE = 51;


	/**
	 * The INVEST codes continue at 52–55, directly after REQUESTCODE_MODIFY_ENTRE_SIGNATURE at 51.
	 */
	public static final int REQUESTCODE_MODIFY_INVEST_NICKNAME = 52;
	public static final int REQUESTCODE_MODIFY_INVEST_ENTRE_NICK_NAME = 53;
	public static final int REQUESTCODE_MODIFY_INVEST_SIGNATURE = 54;
	public static final int REQUESTCODE_MODIFY_INVEST_ENTRE_SIGNATURE_COMPLETE = 55;

	/*从上下班转跳到地图POI搜索界面*/
	public static final int GET_MAP= 111;
	
	/*从店铺详情界面来回往返请求码*/
	public static final int SHOP_DETAIL= 101;

	/*从创客空间列表来回往返请求码*/
	public static final int COMMENT_SUCCESS = 81;
	public static final int DEL_ORDERDETAIL = 82;
	public static final int TO_ORDERDETAIL = 46;
	
	
	//from会员中心     
	public static final int REQUESTCODE_MODIFY_NICKNAME_COMPLETE = 1;
	/**
	 * Shares 1 with REQUESTCODE_MODIFY_NICKNAME_COMPLETE, REQUESTCODE_MODIFY_NAME and
	 * REQUESTCODE_MODIFY_EMAIL, so in this group only the values 2 and 3 separate the signature
	 * and gender results.
	 */
	public static final int REQUESTCODE_MODIFY_TEL = 1;
	public static final int REQUESTCODE_MODIFY_NAME = 1;	
	public static final int REQUESTCODE_MODIFY_SIGNATURE_COMPLETE = 2;
	public static final int REQUESTCODE_MODIFY_GENDER_COMPLETE = 3;
	public static final int REQUESTCODE_MODIFY_EMAIL = 1;

	//from会员中心     
	public static final int MSG_WHAT_UPDATE_NEWS_INFO = 181;
	public static final int BECOME_CREATER_MULTI = 201;
	public static final int BECOME_CREATER_SUBMIT_SUCCESS = 211;
	public static final int BECOME_CREATER_EDIT = 212;
	public static final int REFRESH_IDIMG = 213;
	public static final int BECOME_INVESTOR_TERRITORY=220;

	//from首页搜索界面
	public static final int SEARCHACTIVITYFORRESULT = 141;
	public static final int SEARCH_RESULT_PROJECT = 191;
	public static final int SEARCH_RESULT_INVESTOR = 192;
	public static final int SEARCH_RESULT_NEWS = 193;
	
	//from主页创客空间搜索结果展示列表
	public static final int LIST_VIEW = 161;
	public static final int GRID_VIEW = 162;
	
	/**
	 * 
	 * 参加活动的pop
	 */
	/** 生成凭证 */
	 public static final int PUBLISH_SUCCESS = 91;
	 
	 /**
	  * 收藏属性
	  */
	 /** 店铺 */
	 public final static int MAKERSPACE_TYPE = 71;
	 /**
	  * Favourite-type codes span 71–75, with BUSINESSPARTY at 72 sitting between MAKERSPACE_TYPE
	  * and INFORMATION_TYPE.
	  */
	 public final static int INFORMATION_TYPE = 73;
	 public final static int NEWS_TYPE = 74;
	 public final static int DEMAND_TYPE = 75;
	 public final static int BUSINESSPARTY = 72;
	 public final static int FRIENDSCIRCLEMORE = 121;
	 public final static int TO_SHOPDETAIL = 131;

	 public final static int ACTIVITY_PAY = 171;
	 
	 /**
	  * 九宫格图片传入参数
	  */
	 public static final int REQUEST_CODE_FILE = 10;
}
