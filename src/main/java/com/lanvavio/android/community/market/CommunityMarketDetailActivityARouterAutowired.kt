/*
 * Copies string extras from the launching intent onto a CommunityMarketDetailActivity when inject
 * is handed that activity. Each field is read by key with its current value as the getString
 * default, so the field keeps what it held when the intent has no extras or lacks that key.
 */
package com.lanvavio.android.community.market

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CommunityMarketDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * target must be a CommunityMarketDetailActivity, or the cast throws. Two keys differ from
     * their fields: post_id fills communityId and new fills newTag.
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CommunityMarketDetailActivity
        substitute.communityId =
            if (substitute.intent.extras == null) substitute.communityId else substitute.intent.extras!!.getString(
                "post_id",
                substitute.communityId
            )
        substitute.scroll_type =
            if (substitute.intent.extras == null) substitute.scroll_type else substitute.intent.extras!!.getString(
                "scroll_type",
                substitute.scroll_type
            )
        substitute.from =
            if (substitute.intent.extras == null) substitute.from else substitute.intent.extras!!.getString(
                "from",
                substitute.from
            )
        substitute.position_name =
            if (substitute.intent.extras == null) substitute.position_name else substitute.intent.extras!!.getString(
                "position_name",
                substitute.position_name
            )
        substitute.newTag =
            if (substitute.intent.extras == null) substitute.newTag else substitute.intent.extras!!.getString(
                "new",
                substitute.newTag
            )
    }
}
