package com.lanvavio.android.house591.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 「送出」：檢查聯絡方式、內容和隱私權同意，然後用 FeedbackSubmitTask 提交反饋。
 */
public class FeedbackSubmitListener implements View.OnClickListener {
	private final FeedbackActivity activity;

	public FeedbackSubmitListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String contact = activity.contactEdit.getText().toString().trim();
		String content = activity.contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(contact)) {
			ToastUtil.show(activity, "請輸入聯絡方式");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(activity, "請輸入反饋內容");
			return;
		}
		if (!activity.agreeCheckBox.isChecked()) {
			ToastUtil.show(activity, "請先同意隱私權聲明");
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("module", "iphone");
		params.put("action", "androidFeedback");
		params.put("mobile", contact);
		params.put("content", content);
		params.put("sysinfo", InfoUtils.getInstance().getUserAgent());
		activity.progressDialog = ProgressDialog.show(activity, "", "提交中...", true);
		activity.progressDialog.setCancelable(true);
		activity.new FeedbackSubmitTask().execute(params);
	}
}
