/*
 * Shares the current space's goods list through a static field. The field is null until it is
 * assigned.
 */
package com.dream.makerspace.domain;

import java.util.List;

/**
 * 当前空间的商品列表(GetShopInformationUtil填写)
 */
public class OrderCanst {

	public static List<OrderItemBean> orderlist;
}
