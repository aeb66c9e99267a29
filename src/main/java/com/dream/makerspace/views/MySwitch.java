package com.dream.makerspace.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * 开关；状态变化时把自身和新状态交给 OnCheckChangeListener。
 */
public class MySwitch extends Switch {

	public interface OnCheckChangeListener {
		public void onCheckChanged(View view, boolean isChecked);
	}

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckChangeListener(final OnCheckChangeListener listener) {
		setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (listener != null) {
					listener.onCheckChanged(MySwitch.this, isChecked);
				}
			}
		});
	}
}
