package com.lanvavio.android.newhouse.plus.more.ui.widget

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.more.bean.NewHousePlusMore
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.find

class MoreFeatureInfoWidget(var context: Activity, var rootView: View) {

    fun setData(data: NewHousePlusMore) {

        // Shows the remark text, collapsed to 12 lines with an expand control when it is longer.
        rootView.find<TextView>(R.id.featureText).apply {
            text = data.remark
            val featureControlTitle = this@MoreFeatureInfoWidget.rootView.find<TextView>(R.id.featureControlTitle)
            val feature_control_sign_split = this@MoreFeatureInfoWidget.rootView.find<View>(R.id.featureControlSignSplit)
            featureControlTitle.text = "展開更多"
            val featureControlSign = this@MoreFeatureInfoWidget.rootView.find<ImageView>(R.id.featureControlSign)
            val featureControl = this@MoreFeatureInfoWidget.rootView.find<LinearLayout>(R.id.featureControl)
            // Line count is only known after layout, so collapse to 12 lines here
            post {
                // The expand control is shown only when the text runs past 12 lines; shorter text
                // keeps its full height.
                featureControl.isVisible = lineCount > 12
                if (lineCount > 12) maxLines = 12
                featureControlTitle.click {
                    Log.d("lineCount", lineCount.toString())
                    // maxLines at or below 12 means the text is collapsed, so this click expands
                    // it with no line limit and hides the divider.
                    if (maxLines <= 12) {
                        DataPushUtil.click(this@MoreFeatureInfoWidget.context, "更多建案詳情", "特色說明-展開更多")
                        featureControlTitle.text = "收起"
                        featureControlSign.setImageResource(R.drawable.icon_put_away)
                        maxLines = Int.MAX_VALUE
                        feature_control_sign_split.isInvisible = true
                    } else {
                        featureControlTitle.text = "展開更多"
                        featureControlSign.setImageResource(R.drawable.icon_unfold)
                        maxLines = 12
                        feature_control_sign_split.isVisible = true
                    }
                }
            }
        }
    }
}
