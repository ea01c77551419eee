/*
 * Supplies a pinned-section list with a repayment schedule held as a list of string-to-integer
 * maps. Rows whose "is_year" value is 1 become pinned year headers that show "第N年". All other rows
 * show month, total, capital and interest. getItemViewType picks the row kind, and getView
 * inflates the layout for that kind and caches its TextViews in a ViewHolder kept in the view tag.
 * isItemViewTypePinned tells the list which kind stays pinned.
 */
package com.lanvavio.android.mortgage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.widget.PinnedSectionListView

class MortgageResultDetailAdapter(
    private val mContext: Context,
    private val list: ArrayList<HashMap<String, Int>>
) : BaseAdapter(), PinnedSectionListView.PinnedSectionListAdapter {
    private val mInflater: LayoutInflater
    /**
     * Header rows use type 0 and normal rows use type 1, which keeps both inside the 0 to
     * getViewTypeCount()-1 range that BaseAdapter requires.
     */
    private var VIEW_TYPE_TAG = 0
    private val VIEW_TYPE_NORMAL = 1

    init {
        mInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int {
        // Only an exact 1 makes a header; for example {"is_year":1, "year":3} shows "第3年". A
        // missing key or any other value gives a normal row.
        return when (list[position]["is_year"]) {
            1 -> VIEW_TYPE_TAG
            else -> VIEW_TYPE_NORMAL
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var conView = convertView
        // ListView recycles views by view type, so a non-null convertView here has the same layout
        // and the same ViewHolder tag as this row type.
        if (getItemViewType(position) == VIEW_TYPE_TAG) {
            try {
                val holder: ViewHolder
                if (conView == null) {
                    holder = ViewHolder()
                    conView =
                        mInflater.inflate(R.layout.item_mortgage_result_detail_tag, parent, false)
                    holder.tv_year = conView?.findViewById<View>(R.id.tv_year) as TextView
                    conView?.tag = holder
                } else {
                    holder = conView.tag as ViewHolder
                }
                holder.tv_year?.let {
                    it.text = "第${list[position]["year"]}年"
                }
            } catch (e: Exception) {
            }
        } else if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            try {
                val holder: ViewHolder
                if (conView == null) {
                    holder = ViewHolder()
                    conView =
                        mInflater.inflate(R.layout.item_mortgage_result_detail, parent, false)
                    holder.tv_month = conView?.findViewById<View>(R.id.tv_month) as TextView
                    holder.tv_pay_price = conView?.findViewById<View>(R.id.tv_pay_price) as TextView
                    holder.tv_pay_capital = conView?.findViewById<View>(R.id.tv_pay_capital) as TextView
                    holder.tv_pay_interest = conView?.findViewById<View>(R.id.tv_pay_interest) as TextView
                    conView?.tag = holder
                } else {
                    holder = conView.tag as ViewHolder
                }
                // A missing key shows the text "null", because Kotlin's toString on a null Int?
                // returns that string.
                holder.tv_month?.text = list[position]["month"].toString()
                holder.tv_pay_price?.text = list[position]["total"].toString()
                holder.tv_pay_capital?.text = list[position]["capital"].toString()
                holder.tv_pay_interest?.text = list[position]["interest"].toString()

            } catch (e: Exception) {
            }
        }
        return conView
    }

    override fun isItemViewTypePinned(viewType: Int): Boolean {
        // Only year headers stick to the top while the months under them scroll.
        return viewType == VIEW_TYPE_TAG
    }

    /**
     * Header rows fill only tv_year, and normal rows fill the other four fields, so findViewById
     * runs once per inflated view.
     */
    inner class ViewHolder {
        var tv_year: TextView? = null
        var tv_month: TextView? = null
        var tv_pay_price: TextView? = null
        var tv_pay_capital: TextView? = null
        var tv_pay_interest: TextView? = null
    }

}
