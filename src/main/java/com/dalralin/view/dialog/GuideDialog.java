package com.dalralin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalralin.R;

/**
 * 首页新手引导：依次显示三张引导图，点击翻到下一张，最后一张点击后关闭
 */
public class GuideDialog extends Dialog implements View.OnClickListener {
	private static final int[] GUIDES = { R.id.iv_guide1, R.id.iv_guide2, R.id.iv_guide3 };
	private int current = 0;

	public GuideDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_uide);
		findViewById(R.id.guide_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (current == GUIDES.length - 1) {
			dismiss();
			return;
		}
		findViewById(GUIDES[current]).setVisibility(View.GONE);
		findViewById(GUIDES[++current]).setVisibility(View.VISIBLE);
	}
}
