/*
 * Shows a shop and the user's current location as two markers on a Baidu map and hands route
 * planning to an installed navigation app. onCreate injects the annotated views, reads the shop's
 * coordinates, name and address from the Intent extras, takes the current location from
 * BaseApplication, adds both markers through initOverlay and centers the map on the shop at zoom
 * 14. onClick either recenters on the current location or builds a driving route intent for the
 * first of two navigation packages found installed. MapView lifecycle calls are forwarded from
 * onResume, onPause and onDestroy.
 */
package com.dream.makerspace.shops;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseApplication;
import com.dream.makerspace.utils.ToastUtil;
import com.dream.makerspace.views.TopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.net.URISyntaxException;

public class BaiduMapActivity extends Activity implements View.OnClickListener {
	Context mContext = this;
	private InfoWindow mInfoWindow;
	private TopBar mTopbar;
	/**
	 * Both descriptors are created again in initOverlay; onDestroy recycles whichever ones the
	 * fields then hold.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor bdLoc = BitmapDescriptorFactory.fromResource(R.drawable.icon_loc);
	@ViewInject(R.id.bmapView)
	private MapView mMapView;
	@ViewInject(R.id.tv_set_loc_center)
	private TextView tvSetLocCenter;
	private Marker mMarkerA;
	private Marker mMarkerLoc;
	private BaiduMap mBaiduMap;
	/**
	 * Each *jingdu value goes into LatLng's longitude argument and each *weidu value into its
	 * latitude argument.
	 */
	private double locjingdu = 116.303623;
	private double locweidu = 40.051213;
	private double shopjingdu = 116.303623;
	private double shopweidu = 40.051213;
	private String shopname = "亿蜂";
	@ViewInject(R.id.map_tv_merchant_name)
	private TextView merchantName;
	@ViewInject(R.id.map_tv_merchant_address)
	private TextView merchantAddress;
	@ViewInject(R.id.ll_map_navigation)
	private LinearLayout llMapNavigation;
	private String shopaddress;
	private String destination;
	private String navigationInfo;
	private String origin;
	Intent intent;
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap_activity);
		// Fills every @ViewInject field, so it must precede mMapView.getMap() and initEvents,
		// which use those views.
		ViewUtils.inject(this);
		mBaiduMap = mMapView.getMap();
		initTopBar();
		initEvents();
		bundle = getIntent().getExtras();
		// Extras are required; when the bundle has entries the shop fields come from it, and an
		// absent double key reads as 0.0 from Bundle.getDouble.
		if (!bundle.isEmpty()) {
			shopjingdu = bundle.getDouble("shopjingdu");
			shopweidu = bundle.getDouble("shopweidu");
			shopname = bundle.getString("shopname");
			shopaddress = bundle.getString("shopaddress");
			merchantName.setText(shopname);
			merchantAddress.setText(shopaddress);
		}
		// The current location is read once here, so the recenter button uses BaseApplication's
		// values as they were at creation.
		locjingdu = BaseApplication.lontitude;
		locweidu = BaseApplication.latitude;
		// 初始化地图覆盖物
		initOverlay(shopjingdu, shopweidu);
		LatLng cenpt = new LatLng(shopweidu, shopjingdu);
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(14).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(msu);
		// Clicking either marker shows a button labelled with the shop name at that marker's
		// position, offset by -47 along y; returning true consumes the click.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public boolean onMarkerClick(Marker marker) {
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.popup);
				button.setText(shopname);

				button.setTextColor(R.color.black);
				LatLng ll = marker.getPosition();
				mInfoWindow = new InfoWindow(button, ll, -47);

				mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});

	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("地图导航");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	private void initEvents() {
		llMapNavigation.setOnClickListener(this);
		tvSetLocCenter.setOnClickListener(this);
	}

	/**
	 * Adds the shop marker at the given coordinates and a location marker read straight from
	 * BaseApplication, both draggable at z-index 9, keeping the returned Markers in mMarkerA and
	 * mMarkerLoc.
	 */
	public void initOverlay(double jingdu, double weidu) {
		// add marker overlay
		LatLng llA = new LatLng(weidu, jingdu);
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

		LatLng llB = new LatLng(BaseApplication.latitude, BaseApplication.lontitude);
		bdLoc = BitmapDescriptorFactory.fromResource(R.drawable.icon_loc);
		OverlayOptions ooB = new MarkerOptions().position(llB).icon(bdLoc).zIndex(9).draggable(true);
		mMarkerLoc = (Marker) (mBaiduMap.addOverlay(ooB));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView gets each activity lifecycle call so the map pauses, resumes and is released
		// along with the screen.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// Recycled after mMapView.onDestroy(), once the map that draws these icons is gone.
		bdA.recycle();
		bdLoc.recycle();
	}

	private boolean isInstallByread(String packageName) {
		// A package counts as installed when its directory under /data/data exists.
		return new File("/data/data/" + packageName).exists();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_loc_center:
			// Recenters on the location read in onCreate, at the same zoom 14 used for the shop.
			LatLng cenpt = new LatLng(locweidu, locjingdu);
			// 定义地图状态
			MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(14).build();
			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			// 改变地图状态
			mBaiduMap.setMapStatus(msu);
			break;
		case R.id.ll_map_navigation:
			// Checked in order: com.baidu.BaiduMap first, then com.autonavi.minimap, otherwise a
			// toast asks the user to install one.
			if (isInstallByread("com.baidu.BaiduMap")) {
				// 百度地图
				Log.v("百度地图", "百度地图");
				// 调起百度地图客户端
				origin = locweidu + "," + locjingdu;
				// With the default coordinates and a shop named S, origin is
				// "40.051213,116.303623" and destination "40.051213,116.303623|name:S"; both
				// follow latlng: in the direction URI, latitude first.
				destination = shopweidu + "," + shopjingdu + "|name:" + shopname;
				navigationInfo = "intent://map/direction?" + "origin=latlng:" + origin + "|name:我的位置" + "&destination=latlng:" + destination
						+ "&mode=driving" + "&region=北京" + "&src=yourCompanyName|yourAppName" + "#Intent";
				try {
					// The appended scheme and package turn the text into an intent URI that
					// Intent.getIntent parses into an intent aimed at that package.
					intent = Intent.getIntent(navigationInfo + ";scheme=bdapp;package=com.baidu.BaiduMap;end");

				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			} else if (isInstallByread("com.autonavi.minimap")) {
				// 高德地图
				Log.v("高德地图地图", "高德地图");
				// Start is given as slat, slon and sname and the end as dlat, dlon and dname,
				// latitude before longitude; dev, m and t are sent as 0.
				origin = "slat=" + locweidu + "&slon=" + locjingdu + "&sname=我的位置" + "&";
				destination = "dlat=" + shopweidu + "&dlon=" + shopjingdu + "&dname=" + shopname + "&dev=0&m=0&t=0";
				navigationInfo = "androidamap://route?sourceApplication=softname&" + origin + destination;
				intent = new Intent("android.intent.action.VIEW", Uri.parse(navigationInfo));
				Log.v("高德地图", navigationInfo);
				// setPackage limits resolution of the VIEW intent to that one package.
				intent.setPackage("com.autonavi.minimap");
				startActivity(intent);
			} else {
				ToastUtil.showToast(this, "请安装百度或高德地图使用导航功能");
			}
			break;

		default:
			break;
		}

	}

}
