package com.dalralin.view.blur_dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalralin.R;
import com.dalralin.activity.WebViewActivity;

/**
 * 实名认证提示框：尚未开通第三方账户的用户可去开通（UserChinaPnrRegister 页面）
 */
public class RealNameDialogFragment extends DialogFragment implements View.OnClickListener {

	public static RealNameDialogFragment newInstance(int radius, float downScaleFactor, boolean dimming,
			boolean debug) {
		RealNameDialogFragment fragment = new RealNameDialogFragment();
		Bundle args = new Bundle();
		args.putInt("radius", radius);
		args.putFloat("downScaleFactor", downScaleFactor);
		args.putBoolean("dimming", dimming);
		args.putBoolean("debug", debug);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setContentView(R.layout.dialog_real_name);
		dialog.findViewById(R.id.dialog_real_submit).setOnClickListener(this);
		dialog.findViewById(R.id.dialog_real_cancel).setOnClickListener(this);
		if (getArguments().getBoolean("dimming")) {
			dialog.getWindow().setDimAmount(0.6f);
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_real_submit) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("m", "UserChinaPnrRegister");
			startActivity(intent);
		}
		dismiss();
	}
}
