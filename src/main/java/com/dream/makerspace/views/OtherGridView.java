package com.dream.makerspace.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 展开全部行的 GridView，同 NoScrollGridView。
 */
public class OtherGridView extends NoScrollGridView {

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
