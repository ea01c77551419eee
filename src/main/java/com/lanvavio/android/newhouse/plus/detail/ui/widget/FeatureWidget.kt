/*
 * Renders a report section inside rootView. requestFeature fetches a Report for a post and passes
 * it to initFeature only when the response carries a non-empty id. initFeature makes the section
 * visible, fills up to four title rows and wires the clicks. The title opens an explanation bottom
 * sheet built by showExplainDialog. The list area and the button both log a click and open
 * NewHousePlusFeatureHtmlActivity for the report.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.widget.StrongBottomSheetDialog
import com.lanvavio.android.newhouse.plus.detail.bean.Report
import com.lanvavio.android.newhouse.plus.detail.request.NewHousePlusReportRequest
import com.lanvavio.android.newhouse.plus.feature.NewHousePlusFeatureHtmlActivity
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.find
import com.lanvavio.lib_base.util.ScreenUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.trello.rxlifecycle3.LifecycleProvider

class FeatureWidget(
    var context: Activity,
    var rootView: View,
    var datePushType: String = "新建案詳情頁Plus版",
) {

    /**
     * Builds a fixed-height sheet that opens fully expanded and dismisses itself once it leaves
     * the expanded state downward.
     */
    private fun showExplainDialog() {
        val dialogView: View =
            LayoutInflater.from(context).inflate(R.layout.layout_feature_explain, null, false)
        val dialogHeight = ScreenUtil.dpToPx(context, 332f)
        val dialog =
            StrongBottomSheetDialog(
                context,
                R.style.BottomSheetDialog,
                dialogHeight,
            )
        dialog.setContentView(dialogView)
        // The parent exists only after setContentView, so this lookup must come after it;
        // BottomSheetBehavior.from needs the sheet container, not the inflated layout.
        val parent = dialogView.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        // With a peek height of zero a collapsed sheet shows nothing, which is why collapsed is
        // handled like hidden and dismisses the dialog below.
        behavior.peekHeight = 0
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val closeButton = dialogView.findViewById<ImageView>(R.id.back)
        closeButton?.setOnClickListener { dialog.dismiss() }
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_COLLAPSED -> dialog.dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        dialog.show()
    }

    fun initFeature(report: Report) {
        rootView.visibility = View.VISIBLE
        rootView.find<View>(R.id.featureTitle).click {
            DataPushUtil.click(context, "特色報告", "特色報告說明", datePushType)
            showExplainDialog()
        }
        val listLayout = rootView.find<LinearLayout>(R.id.featureListLayout)
        // A null or empty title list adds no rows, but the section is still shown and its click
        // handlers are still set up.
        if (report.content_title?.isNotEmpty() == true) {
            // Truncates the report's own list, e.g. six titles become the first four, so later
            // readers of this Report also see four.
            if (report.content_title.size > 4) {
                report.content_title = report.content_title.subList(0, 4)
            }
            report.content_title.forEach {
                val featureView = View.inflate(context, R.layout.layout_feature_item, null)
                // Null type or title fields show as blank text.
                featureView.findViewById<TextView>(R.id.type).text = it.type ?: ""
                featureView.findViewById<TextView>(com.lihang.R.id.title).text = it.title ?: ""
                listLayout.addView(featureView)
            }
        }
        // This handler and the featureBtn one below behave the same: each logs a click and
        // launches the report page with the report id and the fixed type string.
        rootView.find<View>(R.id.featureListRootLayout).click {
            if (datePushType == "新建案詳情頁Plus版") {
                DataPushUtil.click(context, "特色報告", "查看完整分析報告", datePushType)
            } else {
                DataPushUtil.click(context, "查看完整分析報告", "進入詳情頁", datePushType)
            }
            val intent = Intent(context, NewHousePlusFeatureHtmlActivity::class.java)
            val bundle = Bundle()
            bundle.putString("post_id", report.id)
            bundle.putString("type", "18")
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
        rootView.find<View>(R.id.featureBtn).click {
            if (datePushType == "新建案詳情頁Plus版") {
                DataPushUtil.click(context, "特色報告", "查看完整分析報告", datePushType)
            } else {
                DataPushUtil.click(context, "查看完整分析報告", "進入詳情頁", datePushType)
            }
            val intent = Intent(context, NewHousePlusFeatureHtmlActivity::class.java)
            val bundle = Bundle()
            bundle.putString("post_id", report.id)
            bundle.putString("type", "18")
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Errors stay silent because both should-show hooks return false; data that is null or has an
     * empty id leaves the section untouched.
     */
    fun requestFeature(post_id: String, lifecycle: LifecycleProvider<Lifecycle.Event>) {
        val api = NewHousePlusReportRequest(post_id, lifecycle)
        Api.getInstance().doRequest(api)
            .subscribe(object : DefaultResponseObserver<BaseResponse<Report>>() {
                override fun onNext(t: BaseResponse<Report>) {
                    t.data?.let {
                        if (it.id.isNotEmpty()) {
                            initFeature(it)
                        }
                    }
                }

                override fun shouldShowNetworkError(message: String?): Boolean = false
                override fun shouldShowApiError(message: String?, detail: String?): Boolean = false
            })
    }
}
