/*
 * Turns a URL string into in-app navigation. showActivity checks the string for the site address
 * and for path keywords, and reads id, typeid and imagetype from its query string. It then starts
 * the matching Activity with those values as extras, posts a what code to tabHandler, or falls
 * back to a web view. The static intent is shared by every call and is created only by a
 * constructor or the VIEW branch, so a UIHelper must be constructed before showActivity runs. The
 * boolean constructor decides whether that intent carries task flags. showLoginActivity does not
 * depend on any of this.
 */
package com.dream.makerspace.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dream.makerspace.informations.InformationDetailActivity;
import com.dream.makerspace.informations.InformationSmallDetailActivity;
import com.dream.makerspace.maker.MakerActivity;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.news.ConsultingCenterNewsDetail;
import com.dream.makerspace.party.PartyActivity;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.personal.BecomeCreaterActivity;
import com.dream.makerspace.personal.BecomeInvestorActivity;
import com.dream.makerspace.personal.InvitationBusinessActivity;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.personal.MyRequirement;
import com.dream.makerspace.personal.PersonCenterInvestIntentActivity;
import com.dream.makerspace.personal.PersonCenterJoinNoteActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.shops.ShopsDetailNewActivity;
import com.dream.makerspace.shops.ShopsListActivity;
import com.dream.makerspace.ui.InvestorActivity;
import com.dream.makerspace.ui.InvestorDetailActivity;
import com.dream.makerspace.ui.ProjectActivity;
import com.dream.makerspace.ui.ProjectDetailActivity;
import com.dream.makerspace.ui.ProjectMessageActivity;
import com.dream.makerspace.ui.ScanWebViewActivity;
import com.dream.makerspace.ui.TutorActivity;
import com.dream.makerspace.ui.TutorDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class UIHelper {
	/**
	 * Shared by all instances and static calls; each showActivity branch reuses it, setting its
	 * target class and extras just before starting it.
	 */
	static Intent intent;
	/**
	 * Reassigned to a fresh Bundle in each branch that uses it, then copied onto intent as extras.
	 */
	static Bundle bundle;
	  /**
	   * Only strings containing this prefix are parsed for in-app routes; any other non-empty
	   * string goes straight to the web view.
	   */
	  private static final String address = "http://www.appsite.example";
	  /**
	   * Compared against path-only site strings so that the home page itself starts nothing.
	   */
	  private static final String homeAddress = "http://www.appsite.example/index.aspx";
	  /**
	   * Receives what codes for routes that switch tabs instead of starting an Activity. It is
	   * public and non-final, so the receiver is whatever Handler is assigned here; this default
	   * one is bound to the looper of the thread that first loads the class.
	   */
	  public static Handler tabHandler=new Handler();

	/**
	 * With isReceiver true the shared intent gets FLAG_ACTIVITY_NEW_TASK, which startActivity
	 * needs from a non-Activity context such as a receiver, and FLAG_ACTIVITY_CLEAR_TOP, which
	 * clears activities above an existing instance of the target.
	 */
	public UIHelper(boolean isReceiver) {
            if(isReceiver) {
            	intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
            	intent = new Intent();

            }
        }

	/**
	 * Same as passing false: a plain intent with no flags.
	 */
	public UIHelper() {
		intent = new Intent();
	}

	/**
	 * 登录界面
	 */
	public static void showLoginActivity(Context context) {
		// Uses a local intent, so it neither reads nor changes the shared static one.
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Strings with a query go to detail screens keyed by id, and path-only site strings go to list
	 * screens or tab messages. Anything unmatched or off-site opens ScanWebViewActivity with the
	 * string as UrlInfo. Keyword checks run in the order written and the first match wins.
	 */
	public static void showActivity(Context context, String str) {
		if (!StringUtils.isEmpty(str)) {
			if (str.contains(address)) {
				if (str.contains("?")) {
					// Only text after the last '?' is parsed. Pairs whose split on '=' gives fewer
					// than two parts, like "x" or "id=", are skipped, "a=b=c" keeps only "b", and
					// a later duplicate key overwrites an earlier one. Example:
					// "...?id=12&typeid=3&x" gives {id=12, typeid=3}.
					String[] st = str.substring(str.lastIndexOf("?") + 1)
							.split("\\&");
					Map<String, String> map = new HashMap<String, String>();
					if (st.length > 0) {
						for (int i = 0; i < st.length; i++) {
							String[] stt = st[i].trim().split("=");
							if (stt.length > 1) {
								map.put(stt[0], stt[1]);
							}
						}
					}
					// Defaults used when a key is absent; the example query yields id "12", typeid
					// 3 and imagetype "1".
					String id = "0";
					int typeid = 0;
					String imagetype="1";
					if (map.containsKey("id")) {
						id = map.get("id").toString();
					}
					if (map.containsKey("typeid")) {
						// A non-numeric typeid makes Integer.parseInt throw NumberFormatException,
						// which is not caught here.
						typeid = Integer.parseInt(map.get("typeid"));
					}
					if (map.containsKey("imagetype")) {
						imagetype = map.get("imagetype").toString();
					}
					
					// Each detail branch puts id under the key its target reads (shopid, createid,
					// id, NewsID, ProgramID or guanID). A query string matching none of the
					// keywords starts nothing.
					if (str.contains("ActivityDetail2")
							||str.contains("ActivityOrder1")) {
						// Put directly on intent instead of through a Bundle; both ways end up as
						// the same string extra.
						intent.putExtra("shopid", id);						
						intent.setClass(context, PartyDetailActivity.class);						
						context.startActivity(intent);
					}else if (str.contains("ShopDetail")) {
						bundle = new Bundle();
						bundle.putString("shopid", id);
						intent.putExtras(bundle);
						intent.setClass(context, ShopDetailActivity.class);
						context.startActivity(intent);
					} else if (str.contains("CreaterDetail")) {
						bundle = new Bundle();
						bundle.putString("createid", id);
						intent.putExtras(bundle);
						intent.setClass(context, MakerDetailActivity.class);
						context.startActivity(intent);
					} else if (str.contains("ProGramDetail")) {
						bundle = new Bundle();
						bundle.putString("id", id);
						intent.putExtras(bundle);
						intent.setClass(context, ProjectDetailActivity.class);
						context.startActivity(intent);
					} else if (str.contains("ZiXunDetail")) {
						intent.putExtra("NewsID", id);
						intent.setClass(context, ConsultingCenterNewsDetail.class);
						context.startActivity(intent);
					} else if (str.contains("InvestorDetail")) {
						bundle = new Bundle();
						bundle.putString("id", id);
						intent.putExtras(bundle);
						intent.setClass(context, InvestorDetailActivity.class);
						context.startActivity(intent);
					} else if (str.contains("TeacherDetail")) {
						bundle = new Bundle();
						bundle.putString("id", id);
						intent.putExtras(bundle);
						intent.setClass(context, TutorDetailActivity.class);
						context.startActivity(intent);
					} else if(str.contains("ProductDetail"))//商品详情
					{
						bundle = new Bundle();
						bundle.putString("id", id);
						intent.putExtras(bundle);
						intent.setClass(context, ShopsDetailNewActivity.class);
						context.startActivity(intent);
					}
					else if(str.contains("MemberProgramJiaruList"))//个人中心-加入
					{
						bundle = new Bundle();
						bundle.putString("ProgramID", id);
						intent.putExtras(bundle);
						intent.setClass(context, PersonCenterJoinNoteActivity.class);
						context.startActivity(intent);
					}
					else if(str.contains("CreaterComment"))//创客-留言
					{
						bundle = new Bundle();
						bundle.putString("createid", id);
						intent.putExtras(bundle);
						intent.setClass(context, MakerDetailActivity.class);
						context.startActivity(intent);
					}
					else if(str.contains("TeacherComment"))//导师-留言
					{
						bundle = new Bundle();
						bundle.putString("guanID", id);
						// Both comment routes start ProjectMessageActivity and differ only in
						// type: "3" here, "4" for InvestorComment.
						bundle.putString("type", "3");//3：导师
						intent.putExtras(bundle);
						intent.setClass(context, ProjectMessageActivity.class);
						context.startActivity(intent);
					}else if(str.contains("InvestorComment"))//投资人-留言
					{
						bundle = new Bundle();
						bundle.putString("guanID", id);
						bundle.putString("type", "4");//4：投资人
						intent.putExtras(bundle);
						intent.setClass(context, ProjectMessageActivity.class);
						context.startActivity(intent);
					}else if(str.contains("MemberProgramTouziList"))//个人中心-投资
					{
						bundle = new Bundle();
						bundle.putString("ProgramID", id);
						intent.putExtras(bundle);
						intent.setClass(context, PersonCenterInvestIntentActivity.class);
						context.startActivity(intent);
					}
					else if(str.contains("MemberXiaoXiDetail"))//消息详情
					{
						// Only imagetype "2" opens InformationDetailActivity; any other value,
						// including the default "1", opens InformationSmallDetailActivity. Both
						// receive id as a string and typeid as an int extra.
						if("2".equals(imagetype))//详情显示图片
						{
							intent.putExtra("XIAOXIID", id);
							intent.putExtra("XIAOXITYPEID", typeid);
							intent.setClass(context, InformationDetailActivity.class);
							context.startActivity(intent);
						}
						else//详情显示的是文字
						{
							intent.putExtra("XIAOXIID", id);
							intent.putExtra("XIAOXITYPEID", typeid);
							intent.setClass(context, InformationSmallDetailActivity.class);
							context.startActivity(intent);
						}
						
					}
					
				} else {
					// Without a query, site strings are matched by path keyword alone; a suffix of
					// homeAddress, such as the full home page URL, starts nothing.
					if (!homeAddress.endsWith(str)) {
						
						// Tab routes send a fresh Message with what 75, 74 or 73 to tabHandler and
						// start no Activity; the other routes start list or member screens with
						// the shared intent.
						if(str.contains("OneKeyDemand1")||str.contains("OneKeyDemand2")||str.contains("OneKeyDemand3"))//一键需求
						{
							Message msg=new Message();
							msg.what=75;
							tabHandler.sendMessage(msg);
						}
						else if(str.contains("ShopList")||str.contains("OrderInput")||str.contains("OrderConfirm")||str.contains("OrderOk")||str.contains("OrderPay")||str.contains("OrderPay2_wei")||str.contains("OrderPay2"))//商城列表
						{
							// Any of the shop and order page keywords lands on the same list
							// screen.
							intent.setClass(context, ShopsListActivity.class);
							context.startActivity(intent);
						}
						else if(str.contains("ActivityCircle"))//活动列表
						{
							intent.setClass(context, PartyActivity.class);
							context.startActivity(intent);
						}
						else if(str.contains("CreaterList"))//创客列表
						{
							intent.setClass(context, MakerActivity.class);
							context.startActivity(intent);
						}
						else if(str.contains("ProGramList"))//项目列表
						{
							intent.setClass(context, ProjectActivity.class);
							context.startActivity(intent);
						}
						else if(str.contains("InvestorList"))//投资人列表
						{
							intent.setClass(context, InvestorActivity.class);
							context.startActivity(intent);
						}
						else if(str.contains("TeacherList"))//导师列表
						{
							intent.setClass(context, TutorActivity.class);
							context.startActivity(intent);
						}else if(str.contains("ZiXunList"))//资讯
						{
							Message msg=new Message();
							msg.what=74;//资讯
							tabHandler.sendMessage(msg);
						}
						else if(str.contains("MemberXiaoXi"))//消息
						{
							Message msg=new Message();
							msg.what=73;//消息
							tabHandler.sendMessage(msg);
						}
						else if(str.contains("YDemandList"))//我的需求
						{
							intent.setClass(context, MyRequirement.class);
							context.startActivity(intent);
						}
						else if("http://www.appsite.example/Special/Member_App/index.aspx".equals(str))
						{
							// This one exact page goes to an external viewer via ACTION_VIEW. The
							// new intent is stored in the static field, so later calls reuse it
							// without the constructor's flags.
							intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
							context.startActivity(intent);
						}
						//创客邀请
						else if(str.contains("MemberCreaterInvitation2"))
						{
							intent.setClass(context, InvitationBusinessActivity.class);
							context.startActivity(intent);
						}else if(str.contains("MemberCreater1"))
						{
							intent.setClass(context,BecomeCreaterActivity.class);
							context.startActivity(intent);
						}else if(str.contains("MemberInvestorAdd1"))
						{
							intent.setClass(context,BecomeInvestorActivity.class);
							context.startActivity(intent);
						}
						else {
							// Site paths that match no keyword are shown in ScanWebViewActivity
							// with an empty name.
							bundle = new Bundle();
							bundle.putString("name", "");
							bundle.putString("UrlInfo", str);
							intent.putExtras(bundle);
							intent.setClass(context, ScanWebViewActivity.class);
							context.startActivity(intent);
						}
					} 
				}
			}else {
				// Off-site strings skip all parsing and open the same way as unmatched site paths.
				bundle = new Bundle();
				bundle.putString("name", "");
				bundle.putString("UrlInfo", str);
				intent.putExtras(bundle);
				intent.setClass(context, ScanWebViewActivity.class);
				context.startActivity(intent);
			}
		}
	}

}
