package com.lanvavio.android.newhouse.view.presenter;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvavio.android.newhouse.callback.FilterCallback;
import com.lanvavio.android.newhouse.model.MockNewHouseData;

import java.util.List;
import java.util.Map;

/**
 * 旧版新建案列表的排序选择: 以对话框列出排序方式, 选中后回调 FilterCallback.onOrderChanged (值为请求参数 "o")
 */
public class SortPanelController {
    private Activity activity;
    private final FilterCallback callback;
    private AlertDialog dialog;
    private int checkedIndex = 0;

    public SortPanelController(Activity activity, FilterCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<Map<String, String>> sortList = MockNewHouseData.INSTANCE.mockSortData();
        String[] names = new String[sortList.size()];
        for (int i = 0; i < sortList.size(); i++) {
            names[i] = sortList.get(i).get("name");
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("排序")
                .setSingleChoiceItems(names, checkedIndex, (d, which) -> {
                    checkedIndex = which;
                    d.dismiss();
                    if (callback != null) {
                        callback.onOrderChanged(sortList.get(which).get("value"));
                    }
                })
                .create();
        dialog.show();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
    }
}
