/*
 * Carries one orderable good together with the space it belongs to, the quantity picked and
 * whether it is ticked. Every field is plain and mutable, with one getter and one setter each, and
 * no setter validates its input.
 */
package com.dream.makerspace.domain;

/**
 * 下单页的一个商品(含所属空间信息、选购数量和是否选中)
 */
public class OrderItemBean {

	/**
	 * The string fields start as null and stay null until their setters run, so readers must allow
	 * for null.
	 */
	private String imgurl;// 商品图片
	private String shopid;// 空间id
	private String shopname;
	private String shopimg;
	private String shopdesc;
	private String commodityid;// 商品id
	private String commodityname;
	private String commoditydesc1;
	private String commoditydesc2;
	private String commoditydanwei;// 单位
	private String commodityclass;
	private String commoditycontent;
	private String commodityaddtime;
	/**
	 * The two prices are doubles that default to 0.0. Neither is checked against the other here.
	 */
	private double commodityprice_yu;
	private double commodityprice_shi;
	/**
	 * Defaults to 0, which matches the default quantity. This class does not relate the two
	 * values.
	 */
	private int commoditystock;// 库存
	/**
	 * Defaults to 0. setCommoditynumber stores whatever it is given, including zero, negative
	 * numbers or values above commoditystock, so any range rule must be kept by the caller.
	 */
	private int commoditynumber;// 选购数量
	/**
	 * Defaults to false, so a newly built item starts unticked until setChoosed(true) is called.
	 */
	private boolean choosed;// 是否选中

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopimg() {
		return shopimg;
	}

	public void setShopimg(String shopimg) {
		this.shopimg = shopimg;
	}

	public String getShopdesc() {
		return shopdesc;
	}

	public void setShopdesc(String shopdesc) {
		this.shopdesc = shopdesc;
	}

	public String getCommodityid() {
		return commodityid;
	}

	public void setCommodityid(String commodityid) {
		this.commodityid = commodityid;
	}

	public String getCommodityname() {
		return commodityname;
	}

	public void setCommodityname(String commodityname) {
		this.commodityname = commodityname;
	}

	public String getCommoditydesc1() {
		return commoditydesc1;
	}

	public void setCommoditydesc1(String commoditydesc1) {
		this.commoditydesc1 = commoditydesc1;
	}

	public String getCommoditydesc2() {
		return commoditydesc2;
	}

	public void setCommoditydesc2(String commoditydesc2) {
		this.commoditydesc2 = commoditydesc2;
	}

	public String getCommoditydanwei() {
		return commoditydanwei;
	}

	public void setCommoditydanwei(String commoditydanwei) {
		this.commoditydanwei = commoditydanwei;
	}

	public String getCommodityclass() {
		return commodityclass;
	}

	public void setCommodityclass(String commodityclass) {
		this.commodityclass = commodityclass;
	}

	public String getCommoditycontent() {
		return commoditycontent;
	}

	public void setCommoditycontent(String commoditycontent) {
		this.commoditycontent = commoditycontent;
	}

	public String getCommodityaddtime() {
		return commodityaddtime;
	}

	public void setCommodityaddtime(String commodityaddtime) {
		this.commodityaddtime = commodityaddtime;
	}

	public double getCommodityprice_yu() {
		return commodityprice_yu;
	}

	public void setCommodityprice_yu(double commodityprice_yu) {
		this.commodityprice_yu = commodityprice_yu;
	}

	public double getCommodityprice_shi() {
		return commodityprice_shi;
	}

	public void setCommodityprice_shi(double commodityprice_shi) {
		this.commodityprice_shi = commodityprice_shi;
	}

	public int getCommoditystock() {
		return commoditystock;
	}

	public void setCommoditystock(int commoditystock) {
		this.commoditystock = commoditystock;
	}

	public int getCommoditynumber() {
		return commoditynumber;
	}

	/**
	 * Stores the value as given. For example, setting 5 when commoditystock is 2 is accepted here
	 * unchanged.
	 */
	public void setCommoditynumber(int commoditynumber) {
		this.commoditynumber = commoditynumber;
	}

	public boolean isChoosed() {
		return choosed;
	}

	/**
	 * Only records the flag. Any totals that depend on ticked items have to be recomputed by the
	 * caller.
	 */
	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
}
