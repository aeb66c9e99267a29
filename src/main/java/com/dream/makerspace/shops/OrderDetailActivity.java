package com.dream.makerspace.shops;

import com.dream.makerspace.personal.OrderDetailNewActivity;

/**
 * 旧订单列表（personal.OrderListActivity）打开的订单详情，即 OrderDetailNewActivity。
 */
public class OrderDetailActivity extends OrderDetailNewActivity {
}
