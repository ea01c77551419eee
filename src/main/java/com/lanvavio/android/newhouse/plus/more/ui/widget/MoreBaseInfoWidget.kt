/*
 * Fills a detail section from a NewHousePlusMore: three text fields, a planning list, a completion
 * line, the decoration state, feature tags and an address. setData picks the planning source by
 * purpose: area rows for purpose 1 or 2, and room-layout rows for any other value. It inflates one
 * child row per entry and falls back to a single placeholder row when no row would otherwise be
 * added. Tags become TextViews styled in code and added to a FlexboxLayout. Tapping the address
 * row posts an event, logs a click and opens MapAndRimActivity with the coordinates.
 */
package com.lanvavio.android.newhouse.plus.more.ui.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.ui.MapAndRimActivity
import com.lanvavio.android.newhouse.plus.detail.event.NewHousePlusEvent
import com.lanvavio.android.newhouse.plus.more.bean.NewHousePlusMore
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.find
import com.android.util.ScreenSize
import com.google.android.flexbox.FlexboxLayout
import org.greenrobot.eventbus.EventBus

class MoreBaseInfoWidget(var context: Activity,var rootView: View) {

    /**
     * Posts the event and logs the click before it builds the intent. Any exception from these
     * steps or from startActivity is swallowed, so a failure leaves the page unchanged and shows
     * no message.
     */
    private fun toMapAndRimActivity(lat: Double, lng: Double) {
        try {
            EventBus.getDefault().post(NewHousePlusEvent("address"))
            DataPushUtil.click(context,"更多建案詳情","基礎信息-查看基地地址")
            var bundle = Bundle()
            bundle.putDouble("lat", lat)
            bundle.putDouble("lng", lng)
            bundle.putString("choose_type", "buss")

            val intent = Intent()
            intent.setClass(context, MapAndRimActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        } catch (ex: Exception) {

        }
    }

    fun setData(b: NewHousePlusMore){

        val baseInfoHouseType = rootView.find<TextView>(R.id.baseInfoHouseType)
        val baseInfoHouseForm = rootView.find<TextView>(R.id.baseInfoHouseForm)
        val baseInfoHouseUse = rootView.find<TextView>(R.id.baseInfoHouseUse)

        baseInfoHouseType.text = b.build_type_name ?: ""
        baseInfoHouseForm.text = b.purpose_name ?: ""
        baseInfoHouseUse.text = b.purpose_other_name ?: ""

        val baseInfoPlannedRoomLayout = rootView.find<LinearLayoutCompat>(R.id.layoutPlanningLayout)

        val layoutPlanningTitle = rootView.find<TextView>(R.id.layoutPlanningTitle)
        // Cleared before rows are added, so a second setData call replaces the rows instead of
        // adding to them.
        baseInfoPlannedRoomLayout.removeAllViews()

        // Any purpose other than 1 or 2 takes the room-layout branch.
        if (b.purpose == 1 || b.purpose == 2) {
            layoutPlanningTitle.text = "坪數規劃"

            // A pending value of 1 leaves out this row, and any other value shows it.
            if (b.terrace.pending != 1) {
                // For example, area 30 gives the fixed label followed by 30 and the unit in
                // parentheses.
                val model = "地坪(${b.terrace.area}${b.terrace.unit})"
                val view = View.inflate(
                    context,
                    R.layout.child_new_house_plus_more_base_info_layout_planning,
                    null
                )
                val planningTitle = view.find<TextView>(com.lihang.R.id.title)
                planningTitle.text = model

                baseInfoPlannedRoomLayout.addView(view)
            }

            if (b.build_area.pending != 1) {
                val buildArea = "${b.build_area.area}${b.build_area.unit}(建坪)"
                val view = View.inflate(
                    context,
                    R.layout.child_new_house_plus_more_base_info_layout_planning,
                    null
                )
                val planningTitle = view.find<TextView>(com.lihang.R.id.title)
                planningTitle.text = buildArea

                baseInfoPlannedRoomLayout.addView(view)
            }

            // Neither row above is added only when both values are pending, and this placeholder
            // keeps the list from being empty. With exactly one value pending, exactly one row
            // shows.
            if (b.terrace.pending == 1 && b.build_area.pending == 1) {
                val view = View.inflate(
                    context,
                    R.layout.child_new_house_plus_more_base_info_layout_planning,
                    null
                )
                val planningTitle = view.find<TextView>(com.lihang.R.id.title)
                planningTitle.text = "暫無"
                // Clearing the compound drawables sets the placeholder apart from data rows, which
                // keep whatever drawables the row layout gives them.
                planningTitle.setCompoundDrawables(null, null, null, null)

                baseInfoPlannedRoomLayout.addView(view)
            }
        }else{
            layoutPlanningTitle.text = "格局規劃"

            val layout = b.layout

            if (!layout.isNullOrEmpty()) {

                for (item in layout) {
                    val view = View.inflate(
                            context,
                            R.layout.child_new_house_plus_more_base_info_layout_planning,
                            null
                    )

                    val planningTitle = view.find<TextView>(com.lihang.R.id.title)
                    // Null fields print as empty, so room A with a null area shows as A().
                    planningTitle.text = "${item.room ?: ""}(${item.area ?: ""})"

                    baseInfoPlannedRoomLayout.addView(view)
                }

            } else {
                val view = View.inflate(
                    context,
                    R.layout.child_new_house_plus_more_base_info_layout_planning,
                    null
                )
                val planningTitle = view.find<TextView>(com.lihang.R.id.title)
                planningTitle.text = "暫無"
                planningTitle.setCompoundDrawables(null, null, null, null)


                baseInfoPlannedRoomLayout.addView(view)
            }
        }

        val completionTitle = rootView.find<TextView>(R.id.completionTitle)
        val completion = rootView.find<TextView>(R.id.completion)
        // Only the type finished selects the first title. Any other value, including null, selects
        // the second.
        completionTitle.text =
            if (b.deal_time.type == "finished") "預期完工" else "交屋時間"
        completion.text = b.deal_time.date ?: ""

        val condition = rootView.find<TextView>(R.id.condition)
        condition.text = b.decorate ?: ""


        val featureTagsLayout = rootView.find<View>(R.id.featureTagsLayout)

        val tags = b.label
        // A null or empty label list hides the whole tag section, but the container below is still
        // cleared.
        featureTagsLayout.visibility =
                if (tags == null || tags.isEmpty()) View.GONE else View.VISIBLE

        val featureTags = rootView.find<FlexboxLayout>(R.id.featureTags)

        // Cleared for the same reason as the planning list, so tags do not pile up across calls.
        featureTags.removeAllViews()
        tags?.let {
            for (index in it.indices) {
                val ta = TextView(context)
                ta.text = tags[index] ?: ""
                ta.setBackgroundResource(R.drawable.bg_conner_newhousetag)
                ta.setTextColor(ContextCompat.getColor(context, com.lanvavio.log.R.color.color_4e71a5))
                ta.textSize = 12f
                ta.setPadding(
                        ScreenSize.dipToPx(context, 8f),
                        ScreenSize.dipToPx(context, 5f),
                        ScreenSize.dipToPx(context, 8f),
                        ScreenSize.dipToPx(context, 5f)
                )

                featureTags.addView(ta)

                // The margins are set after addView because FlexboxLayout gives the child its own
                // LayoutParams type during addView, and this cast depends on that type.
                val lt = ta.layoutParams as FlexboxLayout.LayoutParams
                lt.rightMargin = ScreenSize.dipToPx(context, 2f)
                lt.bottomMargin = ScreenSize.dipToPx(context, 2f)
            }
        }

        rootView.find<TextView>(R.id.address).text = b.address ?: ""

        rootView.find<View>(R.id.baseInfoAddressLayout).click {

            // The lambda reads the coordinates from this b at tap time.
            toMapAndRimActivity(b.map.lat.toDouble(), b.map.lng.toDouble())
        }
    }
}
