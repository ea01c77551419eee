package com.lanvavio.android.rent.house

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.rent.adapter.bindRentHouse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 新版租屋列表（NewRentHouseActivity）的物件卡片。愛心顯示 FavDbHelper 的收藏狀態，點擊即收藏/取消收藏並送出 wareFavStat 統計。
 * 標籤列（RentListTagWidget）以 addHeaderView 加在列表頂部。
 */
class RentHouseListAdapter(data: MutableList<House>, private val favDbHelper: FavDbHelper) :
    BaseQuickAdapter<House, BaseViewHolder>(R.layout.item_rent_list_house, data), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.iv_collect_select)
        setOnItemChildClickListener { _, _, position ->
            val house = getItem(position)
            // 1 收藏成功，0 取消收藏，-1 失敗，-2 已達收藏上限
            when (favDbHelper.onClickFav(house)) {
                1 -> {
                    ToastUtil.showBaseToast(context, "收藏成功", R.drawable.ic_toast_yes)
                    wareFavStat("1", house.housePostId)
                }
                0 -> {
                    ToastUtil.showBaseToast(context, "已取消收藏")
                    wareFavStat("2", house.housePostId)
                }
                -1 -> ToastUtil.showBaseToast(context, "收藏失敗，请稍后重试!")
                -2 -> ToastUtil.showBaseToast(context, "收藏上限，請先取消物件后再進行收藏!")
            }
            notifyItemChanged(position + headerLayoutCount)
        }
    }

    override fun convert(holder: BaseViewHolder, item: House) {
        bindRentHouse(holder, item)
        GlideUtil.loadLocalImage(
            context,
            if (favDbHelper.isFav(item.houseCode)) R.drawable.ic_favorite_red else R.drawable.icon_rent_no_collected_list,
            holder.getView(R.id.iv_collect_select)
        )
    }

    /**
     * @param act 1 收藏，2 取消收藏
     */
    private fun wareFavStat(act: String, postId: String) {
        val params = HashMap<String, String>()
        params["type"] = "1"
        params["post_id"] = postId
        params["position"] = "7"
        params["act"] = act
        params["device"] = "android"
        HttpHelper.postUrlCommon(context, Urls.URL_POST_WAREFAVSTAT, params, WareFavStatCallback(postId, act))
    }
}
