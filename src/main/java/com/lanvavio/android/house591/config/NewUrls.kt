/*
 * Collects the backend endpoint addresses, each built by interpolating BFF_HOST into a const
 * string. Because BFF_HOST is itself const, every address is fixed when compiled, and changing the
 * host moves every endpoint at once. The entries are grouped by screen: home tab, housing detail,
 * builder sales control and rent or sale pages.
 */
package com.lanvavio.android.house591.config

object NewUrls {
    /**
     * bff新系統接口
     */
    const val BFF_HOST = "https://bff.listing-site.example"

    /**
     * 底部bar主頁接口
     */
    const val URL_NEWHOUSE_AI_SELECT = "$BFF_HOST/v1/housing/ai/rank"//AI精选
    /**
     * Shares the ai path segment with the AI select ranking endpoint above; the two return
     * different data.
     */
    const val URL_NEWHOUSE_AI_SELECT_AREA = "$BFF_HOST/v1/housing/ai/area"//AI选宅抽屉区域接口
    /**
     * The three community pk endpoints share one path prefix and differ only in the last segment.
     */
    const val URL_NEWHOUSE_GET_COMMUNITY_PK_TABLE = "$BFF_HOST/v1/community/pkTable"//获取pk表
    const val URL_NEWHOUSE_GET_COMMUNITY_PK = "$BFF_HOST/v1/community/pk"//获取pk结果展示
    const val URL_NEWHOUSE_GET_COMMUNITY_PK_LIST = "$BFF_HOST/v1/community/pkSelect"//获取pk小区
    const val URL_NEWHOUSE_VAJRA_ZONE = "$BFF_HOST/v1/housing/category-menu"//金剛区
    const val URL_NEWHOUSE_ARTICLE_LIST = "$BFF_HOST/v1/housing/news/article"//新房文章列表
    const val URL_NEWHOUSE_SCHOOL_LIST = "$BFF_HOST/v1/housing/news/expertise"//学堂列表
    const val URL_NEWHOUSE_OPERATE_AD_LIST = "$BFF_HOST/v1/housing/ad/list"//营销banner列表
    const val URL_NEWHOUSE_OPERATE_AD_DETAIL = "$BFF_HOST/v1/housing/ad/detail"//营销banner详情
    const val URL_NEWHOUSE_VR_LIST = "$BFF_HOST/v1/housing/vr/list"//vr列表
    const val URL_NEW_HOUSE_REPORT = "$BFF_HOST/v1/housing/report"
    /**
     * 新工作室接口
     */
    const val URL_NEW_HOUSE_PLUS_DETAIL = "$BFF_HOST/v1/housing/detail"
    /**
     * The housing detail group below all sit under one v1 housing path and differ only in the last
     * segment.
     */
    const val URL_NEW_HOUSE_PLUS_PATTERN = "$BFF_HOST/v1/housing/layout"
    const val URL_NEW_HOUSE_PLUS_GALLERY = "$BFF_HOST/v1/housing/photos"
    const val URL_NEW_HOUSE_PLUS_MAP = "$BFF_HOST/v1/housing/surrounding"
    const val URL_NEW_HOUSE_PLUS_CONTACTS = "$BFF_HOST/v1/housing/contacts"
    const val URL_NEW_HOUSE_PLUS_DETAIL_TYPE = "$BFF_HOST/v1/housing/detail-type"
    const val URL_NEW_HOUSE_PLUS_DETAIL_MORE = "$BFF_HOST/v1/housing/detail-info"
    const val URL_NEW_HOUSE_PLUS_HOUSING_DYNAMIC = "$BFF_HOST/v1/housing/dynamic"
    /* 建商訊息 */
    const val URL_MARKET_SALES_CONTROL_DETAIL = "$BFF_HOST/v1/community/sales-control/detail"
    /**
     * Parent path of the detail and feedback endpoints around it, so a change here should be
     * mirrored there.
     */
    const val URL_MARKET_SALES_CONTROL = "$BFF_HOST/v1/community/sales-control"
    /*反饋*/
    const val URL_MARKET_SALES_CONTROL_FEEDBACK = "$BFF_HOST/v1/community/sales-control/feedback"
    /**
     * 租售房頁
     */
    const val URL_RENT_DETAIL = "$BFF_HOST/v1/house/rent/detail"
    /**
     * This endpoint alone uses the v2 path version; the others use v1.
     */
    const val URL_RENT_SALE_PHOTO_LIST = "$BFF_HOST/v2/house/photos"
}
