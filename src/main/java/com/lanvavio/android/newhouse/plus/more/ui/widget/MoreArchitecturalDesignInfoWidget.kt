/*
 * Splits the building_design list of a NewHousePlusMore into a headline pair and a two-column
 * grid. The first entry fills the construction investment title and value. Every later entry goes
 * to NewHousePlusMoreArchitecturalDesignAdapter, laid out by a vertical GridLayoutManager with
 * span 2. When the list is null or empty, setData changes nothing, so every view keeps its earlier
 * text and visibility.
 */
package com.lanvavio.android.newhouse.plus.more.ui.widget

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.more.bean.NewHousePlusMore
import com.lanvavio.android.newhouse.plus.more.ui.adapter.NewHousePlusMoreArchitecturalDesignAdapter
import com.lanvavio.lib_base.find

class MoreArchitecturalDesignInfoWidget(var context: Activity,var rootView: View) {

    fun setData(data: NewHousePlusMore){

        val constructionInvestmentTitle = rootView.find<TextView>(R.id.constructionInvestmentTitle)
        val constructionInvestment = rootView.find<TextView>(R.id.constructionInvestment)

        val buildingDesign = data.building_design

        if (!buildingDesign.isNullOrEmpty()) {

            // Only the first entry feeds these two fields, and its null fields show as empty text.
            constructionInvestmentTitle.text = buildingDesign[0].title ?: ""
            constructionInvestment.text = buildingDesign[0].content ?: ""

            // Holds entries from index 1 on, so a list of one entry yields an empty sub-list and
            // hides the grid.
            val listContent = buildingDesign.subList(1, buildingDesign.size)

            val recyclerView = rootView.find<RecyclerView>(R.id.architecturalDesignRecyclerView)

            recyclerView.visibility = if (listContent.isNullOrEmpty()) View.GONE else View.VISIBLE

            if (!listContent.isNullOrEmpty()) {
                val layoutManager = GridLayoutManager(context, 2)
                layoutManager.orientation = GridLayoutManager.VERTICAL
                recyclerView.layoutManager = layoutManager

                // toMutableList copies the sub-list into a new list, so the adapter does not work
                // on a view of building_design.
                recyclerView.adapter = NewHousePlusMoreArchitecturalDesignAdapter(R.layout.iem_newhouse_plus_architectural_design, listContent.toMutableList())
            }
        }

    }
}
