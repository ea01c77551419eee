/*
 * Lists recommended apps, each row built from a map holding "name", "msg", "icon" and
 * "packagename". Binding fills in the name, description and icon. A tap opens the app if it is
 * installed, or otherwise hands its package name to AppUtil's Google Play helper. The tap is then
 * logged to Umeng and to NewGaUtils under the app's name.
 */
package com.lanvavio.android.house591.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PinYinUtil
import com.umeng.analytics.MobclickAgent

class MoreAppAdapter(
    private var context: Activity,
    list: ArrayList<Map<String, Any>>
) :
    RecyclerView.Adapter<MoreAppAdapter.MoreAppHolder>() {

    /**
     * Each map must hold String values for "name", "msg" and "packagename" and a drawable resource
     * Int for "icon"; the casts in onBindViewHolder throw for a missing key or a value of another
     * type.
     */
    private var list: ArrayList<Map<String, Any>>? = list

    override fun getItemCount(): Int {
        return list?.size as Int
    }

    override fun onBindViewHolder(holder: MoreAppHolder, position: Int) {
        holder.tv_app_name.text = list?.get(position)?.get("name") as String
        holder.tv_app_msg.text = list?.get(position)?.get("msg") as String
        holder.iv_app_icon.setImageResource(list?.get(position)?.get("icon") as Int)
        // The click is set on the row's LinearLayout, and the lambda keeps the position from bind
        // time for every lookup below.
        holder.ll_more_app.setOnClickListener {
            jumpActivity(list?.get(position)?.get("packagename") as String)

            // The Umeng label is "APPtuijian_" followed by the name as converted by
            // PinYinUtil.getPingYin, while the GA event below passes the raw name.
            MobclickAgent.onEvent(
                context,
                "gengduo",
                "APPtuijian_" + PinYinUtil.getPingYin(list?.get(position)?.get("name") as String)
            )
            //更多APP推薦
            NewGaUtils.doSendEvent(
                context,
                "更多",
                "APP推薦",
                list?.get(position)?.get("name") as String
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreAppHolder {
        return MoreAppHolder(
            LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false)
        )
    }

    /**
     * The installed check picks the path: getLaunchIntentForPackage supplies the app's launch
     * intent, which gets the launcher category before this Activity starts it; otherwise
     * "MoreActivity" is passed along as the caller label.
     */
    private fun jumpActivity(packagename: String) {
        if (AppUtil.isAppInstalled(context, packagename)) {
            val intent = context.packageManager?.getLaunchIntentForPackage(packagename)
            intent?.addCategory(Intent.CATEGORY_LAUNCHER)
            context.startActivity(intent)
        } else {
            AppUtil.findAppFromGooglePlay(context, packagename, "MoreActivity")
        }
    }

    /**
     * Views are looked up once when the holder is created and reused on every bind.
     */
    class MoreAppHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_app_name = view.findViewById<TextView>(R.id.tv_app_name)
        var tv_app_msg = view.findViewById<TextView>(R.id.tv_app_msg)
        var iv_app_icon = view.findViewById<ImageView>(R.id.iv_app_icon)
        var ll_more_app = view.findViewById<LinearLayout>(R.id.ll_more_app)
    }
}
