/*
 * Fills the four routed fields of CommunityMarketSaleHouseActivity from the Intent extras post_id,
 * title, from and room; ARouter calls this ISyringe with the activity as target.
 */
package com.lanvavio.android.community.market

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CommunityMarketSaleHouseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CommunityMarketSaleHouseActivity
        // getString returns the field's current value when the key is absent, and the elvis keeps
        // that value when extras is null.
        substitute.communityId=substitute.intent.extras?.getString("post_id",substitute.communityId) ?: substitute.communityId
        substitute.communityName=substitute.intent.extras?.getString("title",substitute.communityName) ?: substitute.communityName
        substitute.from=substitute.intent.extras?.getString("from",substitute.from) ?: substitute.from
        substitute.selectRoom=substitute.intent.extras?.getString("room",substitute.selectRoom) ?: substitute.selectRoom
    }
}
