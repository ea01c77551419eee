package com.lanvavio.android.newhouse.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.model.NewHouseHouseSchoolBean
import com.lanvavio.android.news.ui.NewsHtmlActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 房叔學堂: 每個分類一行 (標題 + 文章列表), 先顯示前 SHOW_NUM 篇, 點「查看更多」後由 setShowAll 展開該分類
 */
class NewHouseHouseSchoolAdapter(layoutResId: Int, data: MutableList<NewHouseHouseSchoolBean.NewsList>?) :
    BaseQuickAdapter<NewHouseHouseSchoolBean.NewsList, BaseViewHolder>(layoutResId, data),
    LoadMoreModule {

    companion object {
        const val SHOW_NUM = 3
    }

    /**
     * 已展開的分類 cat_id
     */
    private val showAllCatIds = HashSet<String>()

    fun setShowAll(cat_id: String) {
        showAllCatIds.add(cat_id)
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: NewHouseHouseSchoolBean.NewsList) {
        holder.setText(R.id.tv_school_title, item.title)
        val showAll = showAllCatIds.contains(item.cat_id) || item.list.size <= SHOW_NUM
        val list: MutableList<NewHouseHouseSchoolBean.News> =
            if (showAll) ArrayList(item.list) else ArrayList(item.list.subList(0, SHOW_NUM))
        holder.setGone(R.id.tv_more_news, showAll)

        val recyclerView = holder.getView<RecyclerView>(R.id.rv_school_news)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        val listAdapter = NewHouseHouseSchoolListAdapter(R.layout.item_house_school_news, list)
        // 點擊文章進入新聞詳情
        listAdapter.setOnItemClickListener { _, _, position ->
            val news = list[position]
            val intent = Intent(context, NewsHtmlActivity::class.java)
            val bundle = Bundle()
            bundle.putString("url", news.jump_url)
            bundle.putString("post_id", news.jump_id)
            bundle.putString("from", "house_school")
            bundle.putString("comefromstr", "")
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
        recyclerView.adapter = listAdapter
    }
}
