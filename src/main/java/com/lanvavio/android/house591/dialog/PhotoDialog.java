/*
 * Shows a cancelable two-option dialog, photograph or pick from album, whose taps both reach the
 * caller's single listener, so that listener must tell them apart by view id.
 */
package com.lanvavio.android.house591.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

public class PhotoDialog extends Dialog {

    public PhotoDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.TListDialog);
        setContentView(R.layout.dialog_photo);
        setCancelable(true);
        TextView tvPhotograph = findViewById(R.id.tv_photograph);
        TextView tvSelectAlbum = findViewById(R.id.tv_select_album);
        tvPhotograph.setOnClickListener(clickListener);
        tvSelectAlbum.setOnClickListener(clickListener);
    }
}
