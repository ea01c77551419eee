/*
 * Fills the surroundings section of a rent detail screen from a RentDetailBean.Surround. The
 * constructor binds views that already exist in the activity's layout, so the activity must have
 * set its content view before this widget is created. updateServiceWidget hides the whole section
 * when active is 0. Otherwise it rebuilds the item rows, inflating one row per SurroundItem, and
 * sets the title and address. Each row shows at most its first two children, with a subway or bus
 * icon chosen by the child's type.
 */
package com.lanvavio.android.rent.detail.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.config.StaticDataConfig
import com.lanvavio.android.rent.detail.RentDetailBean

class SurroundWidget(private val mActivity: Activity) {
    private lateinit var rootView: LinearLayout//周边根视图
    private lateinit var surroundName: TextView//周边名称
    private lateinit var surroundAddress: TextView//周边地址
    private lateinit var surroundNav: TextView//周边导航
    private lateinit var surroundLayout: LinearLayout//周边布局
    private lateinit var surroundMore: TextView//周边更多按钮

    private fun createItemView(item: RentDetailBean.Surround.SurroundItem): View {
        val inflater = LayoutInflater.from(mActivity)
        // The row is inflated with a null parent, so it gets no layout params from surroundLayout
        // until the caller adds it there.
        val lineLayout = inflater.inflate(R.layout.item_surround, null)
        val ico = lineLayout.findViewById<ImageView>(R.id.item_surround_ico)
        val txt = lineLayout.findViewById<TextView>(R.id.item_surround_txt)
        // The icon is looked up by item.key, and a key missing from deviceServiceIconMap leaves
        // the row's default image.
        if (StaticDataConfig.deviceServiceIconMap[item.key] != null) {
            ico.setImageResource(StaticDataConfig.deviceServiceIconMap[item.key]!!)
        }
        txt?.text = item.name
        val children=item.children
        // Only the first one or two children are displayed: with three children the third is
        // dropped, and with none the child slots keep their layout defaults.
        if (children.size ==1){
            val child1 = children[0]
            val name1 = lineLayout.findViewById<TextView>(R.id.item_surround_name_1)
            val txt1 = lineLayout.findViewById<TextView>(R.id.item_surround_txt_1)
            val icon1=lineLayout.findViewById<ImageView>(R.id.iv_surround_icon_1)
            name1?.text=child1.name
            txt1?.text=child1.distanceTxt
            // A type other than "subway" or "bus" leaves the icon at its layout visibility.
            if ("subway"==child1.type) {
                icon1?.visibility=View.VISIBLE
                icon1?.setBackgroundResource(R.drawable.ic_rent_subway)
            }else if ("bus"==child1.type) {
                icon1?.visibility=View.VISIBLE
                icon1?.setBackgroundResource(R.drawable.ic_rent_bus)
            }

        }
        if (children.size >=2){
            val child1 = children[0]
            val child2 = children[1]
            val name1 = lineLayout.findViewById<TextView>(R.id.item_surround_name_1)
            val txt1 = lineLayout.findViewById<TextView>(R.id.item_surround_txt_1)
            val name2 = lineLayout.findViewById<TextView>(R.id.item_surround_name_2)
            val txt2 = lineLayout.findViewById<TextView>(R.id.item_surround_txt_2)
            val icon1=lineLayout.findViewById<ImageView>(R.id.iv_surround_icon_1)
            val icon2=lineLayout.findViewById<ImageView>(R.id.iv_surround_icon_2)
            name1?.text=child1.name
            txt1?.text=child1.distanceTxt
            name2?.text=child2.name
            txt2?.text=child2.distanceTxt
            if ("subway"==child1.type) {
                icon1?.visibility=View.VISIBLE
                icon1?.setBackgroundResource(R.drawable.ic_rent_subway)
            }else if ("bus"==child1.type) {
                icon1?.visibility=View.VISIBLE
                icon1?.setBackgroundResource(R.drawable.ic_rent_bus)
            }
            if ("subway"==child2.type){
                icon2?.visibility=View.VISIBLE
                icon2?.setBackgroundResource(R.drawable.ic_rent_subway)
            }else if ("bus"==child2.type){
                icon2?.visibility=View.VISIBLE
                icon2?.setBackgroundResource(R.drawable.ic_rent_bus)
            }
        }
        return lineLayout
    }

    /**
     * Binding runs here so the lateinit view fields are set before any update call can touch them.
     */
    init {
        initView()
    }

    private fun initView() {
        rootView = mActivity.findViewById(R.id.surround_root)
        surroundName = rootView.findViewById(R.id.surround_name)
        surroundAddress = rootView.findViewById(R.id.surround_address)
        surroundNav = rootView.findViewById(R.id.surround_nav)
        surroundLayout = rootView.findViewById(R.id.surround_layout)
        surroundMore = rootView.findViewById(R.id.surround_more)

    }

    private fun updateItemUI(itemList: MutableList<RentDetailBean.Surround.SurroundItem>) {
        // Clearing first makes repeated calls replace the rows instead of appending to them. An
        // empty list hides only the row container, so the title and address still show.
        surroundLayout.removeAllViews()
        if (itemList.size == 0) {
            surroundLayout.visibility = View.GONE
        } else {
            surroundLayout.visibility = View.VISIBLE
            itemList.forEach {
                val itemView = createItemView(it)
                surroundLayout.addView(itemView)
            }
        }
    }

    fun updateServiceWidget(surround: RentDetailBean.Surround) {
        // When active is 0 the method returns early, so the earlier rows, title and address stay
        // in place, only hidden.
        if (surround.active == 0) {
            rootView.visibility = View.GONE
            return
        }
        rootView.visibility = View.VISIBLE
        updateItemUI(surround.data)
        surroundAddress.text = surround.address
        surroundName.text = surround.title
    }
}
