/*
 * Edits the free-text remark stored for one favorited house, keyed by the house_id extra, and
 * shows the house title from the title extra in the header. onCreate builds the FavRemarksDbHelper
 * before init, because init loads the saved text into the editor and wires the header buttons that
 * write it back. Save writes immediately and closes the screen. Back, from the header button or
 * the hardware key, closes at once when the text is blank and otherwise asks whether to save.
 */
package com.lanvavio.android.house591.favorite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.android.dialog.CustomDialog;

public class FavRemarksActivity extends BaseActivity {

    private HeadManage headManage;
    private FavRemarksDbHelper mFavRemarksDatabase;
    private EditText etRemarks;
    /**
     * Stays "" when the extras lack house_id; getRemarks then returns "" without querying, and
     * saving stores the remark under that empty key.
     */
    private String houseId = "";

    private void init() {
        Bundle mBundle = getIntent().getExtras();
        headManage = new HeadManage(this);
        String title = "";

        if (mBundle != null) {
            houseId = mBundle.containsKey("house_id") ? mBundle.getString("house_id") : "";
            title = mBundle.containsKey("title") ? mBundle.getString("title") : "";
            // The header title is set only when extras exist; otherwise it keeps the layout's
            // default.
            headManage.tv_title.setText(title + "(備註)");
        }

        headManage.ib_back.setVisibility(View.VISIBLE);
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                onBack();
            }
        });

        headManage.bt_right.setText("保存");
        headManage.bt_right.setVisibility(View.VISIBLE);
        headManage.bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // Any exception from the write is swallowed and the screen still closes.
                try {
                    if(mFavRemarksDatabase != null){
                        mFavRemarksDatabase.addRemarks(houseId, etRemarks.getText().toString());
                    }
                } catch (Exception e) {
                }
                finish();
            }
        });

        // Looked up after the listeners are set; that order works because they only read it when
        // clicked, which cannot happen before init returns.
        etRemarks = (EditText) findViewById(R.id.et_remarks);

        try {
            // Loads the stored remark and puts the cursor at its end; with no record the editor
            // starts empty.
            etRemarks.setText(mFavRemarksDatabase.getRemarks(houseId));
            etRemarks.setSelection(etRemarks.getText().length());
        } catch (Exception e) {
        }
    }

    private void onBack() {
        String remarks = etRemarks.getText().toString();

        // Blank or whitespace-only text leaves without asking; any other text prompts, even when
        // it equals what is already stored.
        if (TextUtils.isEmpty(remarks) || remarks.trim().equals("")) {
            finish();
        } else {
            final CustomDialog mDialog = new CustomDialog(FavRemarksActivity.this, R.style.wyq_dialog_style, R.layout.custom_dialog);
            // Not cancelable, so the user must pick one of the two buttons, and both of them
            // finish the activity.
            mDialog.setCancelable(false);
            mDialog.showDialog();
            mDialog.getTitleTv().setText("溫馨提示");
            mDialog.getMessageTv().setText("是否保存備註信息？");
            mDialog.getCancelBtn().setText("不保存");
            mDialog.getConfirmBtn().setText("保存");

            mDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewGaUtils.doSendEvent(v);
                    finish();
                }
            });
            mDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        NewGaUtils.doSendEvent(v);
                        if(mFavRemarksDatabase != null){
                            mFavRemarksDatabase.addRemarks(houseId, etRemarks.getText().toString());
                        }
                    } catch (Exception e) {
                    }
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(FavRemarksActivity.this);
        setContentView(R.layout.activity_fav_remarks);
        StatusBarSpecial.applyViewTop(this);
        // Must exist before init, which reads the saved remark through it.
        mFavRemarksDatabase = new FavRemarksDbHelper(FavRemarksActivity.this);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the dialog and does not reach the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
