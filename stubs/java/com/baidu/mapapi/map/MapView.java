/*
 * Stand-in for the Baidu map SDK's MapView. The real one draws map tiles from Baidu's servers
 * with a native engine, which these machines have not got. This one is a plain vertical
 * LinearLayout, inflatable from XML, that shows its BaiduMap as text: a line with the centre and
 * zoom, one clickable line per marker with the marker's icon and place (a click goes to the
 * marker click listener), and the view of the info window shown last.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapView extends LinearLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing is drawn or fetched in the background, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is drawn or fetched in the background, so there is nothing to pause. */
	public void onPause() {
	}

	/**
	 * The real onDestroy frees the native map; this one only empties the BaiduMap, which redraws
	 * this view as an empty layout.
	 */
	public void onDestroy() {
		map.clear();
	}

	/** Shows the map's state again. */
	void refresh() {
		removeAllViews();
		if (map.mapStatus != null && map.mapStatus.target != null) {
			TextView status = new TextView(getContext());
			status.setText("地图中心 " + map.mapStatus.target + "  缩放 " + map.mapStatus.zoom);
			addView(status);
		}
		for (final Marker marker : map.markers) {
			TextView line = new TextView(getContext());
			line.setText(marker.getPosition().toString());
			line.setCompoundDrawablesWithIntrinsicBounds(marker.icon != null ? marker.icon.resId : 0, 0, 0, 0);
			line.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					map.clickMarker(marker);
				}
			});
			addView(line);
		}
		if (map.infoWindow != null) {
			View window = map.infoWindow.view;
			if (window.getParent() != null) {
				((ViewGroup) window.getParent()).removeView(window);
			}
			addView(window);
		}
	}
}
