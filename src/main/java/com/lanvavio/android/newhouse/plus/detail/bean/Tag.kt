package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 相冊的分類標籤: id 為分類 (fullhousing、sky、video 或圖片分類), name 為名稱, total 為該分類的數量
 */
@Parcelize
data class Tag(
        var id: String = "",
        var name: String = "",
        var total: Int = 0
) : Parcelable
