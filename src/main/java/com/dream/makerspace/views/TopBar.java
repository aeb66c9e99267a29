package com.dream.makerspace.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.makerspace.R;

/**
 * 标题栏：左按钮（返回）、居中标题、右按钮（文字或图标）。子View在代码里创建。
 */
public class TopBar extends RelativeLayout {

	private TextView leftButton;
	private TextView rightButton;
	private TextView titleView;
	private topbarClickListener mListener;

	public interface topbarClickListener {
		public void leftClick();

		public void rightClick();
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int dp = (int) getResources().getDisplayMetrics().density;
		setBackgroundColor(0xFFFF7F24);
		setMinimumHeight(48 * dp);

		leftButton = makeButton("返回", ALIGN_PARENT_LEFT);
		rightButton = makeButton("", ALIGN_PARENT_RIGHT);
		// 右按钮默认隐藏，由 setButtonVisable(1, true) 打开
		rightButton.setVisibility(View.GONE);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(titleView, lp);

		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.leftClick();
				}
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setRightButtonClickable(false) 时不响应
				if (mListener != null && v.isEnabled()) {
					mListener.rightClick();
				}
			}
		});
	}

	private TextView makeButton(String text, int rule) {
		int dp = (int) getResources().getDisplayMetrics().density;
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setGravity(Gravity.CENTER);
		button.setPadding(10 * dp, 0, 10 * dp, 0);
		button.setMinWidth(36 * dp);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 36 * dp);
		lp.addRule(rule);
		lp.addRule(CENTER_VERTICAL);
		lp.leftMargin = lp.rightMargin = 6 * dp;
		addView(button, lp);
		return button;
	}

	public void setOnTopbarClickListener(topbarClickListener listener) {
		mListener = listener;
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	/**
	 * index 0 为左按钮，1 为右按钮。
	 */
	public void setButtonVisable(int index, boolean visable) {
		View button = index == 0 ? leftButton : rightButton;
		button.setVisibility(visable ? View.VISIBLE : View.GONE);
	}

	public void setRigheText(String text) {
		rightButton.setText(text);
	}

	public void setRightBackground(Drawable drawable) {
		rightButton.setBackgroundDrawable(drawable);
		// 图标是占位图，按图标配上按钮的文字
		for (int i = 0; i < ICONS.length; i++) {
			if (drawable.getConstantState() == getResources().getDrawable(ICONS[i]).getConstantState()) {
				rightButton.setText(ICON_WORDS[i]);
				rightButton.setTextColor(0xFF333333);
			}
		}
	}

	private static final int[] ICONS = { R.drawable.search_new, R.drawable.select_new, R.drawable.img_plane,
			R.drawable.img_message_big, R.drawable.invitation_confirm, R.drawable.img_back };
	private static final String[] ICON_WORDS = { "搜索", "筛选", "发送", "留言", "确定", "返回" };

	public void setRightButtonClickable(boolean clickable) {
		rightButton.setEnabled(clickable);
		rightButton.setAlpha(clickable ? 1f : 0.6f);
	}
}
