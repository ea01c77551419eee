package com.lanvavio.android.house591.module

import com.lanvavio.android.house591.entity.NameValueBean

/**
 * NewsInfoCollectActivity（購屋與資訊偏好問卷）各題的選項。每項的 id 是送到伺服器的值
 * （purchase_purpose、room、care_tag、occupation、sex、age），name 是格子上顯示的文字。
 * 每次呼叫都返回新的列表，多選題的 isClick 狀態不會留到下一次。
 */
object MockNewsInfoCollectData {

    private fun list(vararg items: Pair<String, String>): MutableList<NameValueBean> {
        val result = ArrayList<NameValueBean>()
        for ((id, name) in items) {
            result.add(NameValueBean(id, name))
        }
        return result
    }

    /** 購屋目的（單選） */
    fun mockGoalData(): MutableList<NameValueBean> = list(
        "1" to "首購自住", "2" to "換屋", "3" to "投資", "4" to "租屋"
    )

    /** 需要的房數（單選） */
    fun mockRoomData(): MutableList<NameValueBean> = list(
        "1" to "1房", "2" to "2房", "3" to "3房", "4" to "4房以上"
    )

    /** 關注的資訊（多選） */
    fun mockNewsData(): MutableList<NameValueBean> = list(
        "1" to "新建案", "2" to "房市動態", "3" to "房貸利率", "4" to "政策法規",
        "5" to "裝潢設計", "6" to "租屋知識", "7" to "買房知識", "8" to "實價登錄"
    )

    /** 職業（單選） */
    fun mockJobData(): MutableList<NameValueBean> = list(
        "1" to "上班族", "2" to "公務員", "3" to "自營業", "4" to "學生",
        "5" to "自由業", "6" to "退休", "7" to "其他"
    )

    /** 性別（單選） */
    fun mockSexData(): MutableList<NameValueBean> = list(
        "1" to "男", "2" to "女"
    )

    /** 年齡（單選） */
    fun mockAgeData(): MutableList<NameValueBean> = list(
        "1" to "25歲以下", "2" to "26-30歲", "3" to "31-35歲", "4" to "36-40歲",
        "5" to "41-50歲", "6" to "51歲以上"
    )
}
