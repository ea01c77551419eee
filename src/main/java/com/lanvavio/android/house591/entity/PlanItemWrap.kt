/*
 * Pairs a plan's items and description with the post, purchase type, title, buy status and
 * optional voucher, all Serializable so the whole wrapper can be serialized.
 */
package com.lanvavio.android.house591.entity

import androidx.annotation.DrawableRes
import java.io.Serializable

data class PlanItemWrap(
    var planItemAndDesc: PlanItemAndDesc,
    var postId: String = "",
    var purchaseType: String = "",
    var title: String = "",
    var buy_status: Int,
    var voucher: RentPlusEntity.RentPlusBean.Voucher?
) : Serializable {
    data class PlanItemAndDesc(var planItem: List<RentPlusEntity.RentPlusBean.Plan.PlanItem>, var desc: Desc) : Serializable
    data class Desc(var title: String = "", var subTitle: String, var descLabelList: List<DescLabel> = arrayListOf(), @DrawableRes var colorResId: Int) : Serializable

    data class DescLabel(var labelTitle: String, var labelList: ArrayList<String> = arrayListOf()) : Serializable
}
