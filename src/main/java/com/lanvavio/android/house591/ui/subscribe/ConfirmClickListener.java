package com.lanvavio.android.house591.ui.subscribe;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lanvavio.android.house591.widget.ToastUtil;

/**
 * 自訂範圍對話框的「確定」：把「從～到」組成條件文字（如「10-20坪」、「5000元以上」）回傳給新增訂閱頁，
 * 值為自訂代碼 "99"。
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final CommonConditionActivity activity;
    private final EditText fromValEt;
    private final EditText toValEt;
    private final String unit;

    public ConfirmClickListener(CommonConditionActivity activity, EditText fromValEt, EditText toValEt, String unit) {
        this.activity = activity;
        this.fromValEt = fromValEt;
        this.toValEt = toValEt;
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String from = fromValEt.getText().toString().trim();
        String to = toValEt.getText().toString().trim();
        if (TextUtils.isEmpty(from) && TextUtils.isEmpty(to)) {
            ToastUtil.show(activity, "請輸入範圍");
            return;
        }
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)
                && Double.parseDouble(from) > Double.parseDouble(to)) {
            String tmp = from;
            from = to;
            to = tmp;
        }
        String text;
        if (TextUtils.isEmpty(to)) {
            text = from + unit + "以上";
        } else if (TextUtils.isEmpty(from)) {
            text = to + unit + "以下";
        } else {
            text = from + "-" + to + unit;
        }
        dialog.dismiss();
        Intent it = new Intent();
        it.setClass(activity, MyAddSubscriptionActivity.class);
        Bundle bd = new Bundle();
        bd.putString("filter_val", "99");
        bd.putString("filter_text", text);
        bd.putString("filter_key", activity.filterKey);
        it.putExtras(bd);
        activity.setResult(CommonConditionActivity.RESULT_OK, it);
        activity.finish();
    }
}
