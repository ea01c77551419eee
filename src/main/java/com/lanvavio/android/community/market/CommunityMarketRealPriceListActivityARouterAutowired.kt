/*
 * Sets a CommunityMarketRealPriceListActivity's search and filter fields from its intent's string
 * extras when inject receives that activity. Each field keeps its existing value when the intent
 * has no extras or the key is absent, because that value is passed as the getString default.
 */
package com.lanvavio.android.community.market

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CommunityMarketRealPriceListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * The cast throws unless target is a CommunityMarketRealPriceListActivity.
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CommunityMarketRealPriceListActivity
        // form_type, regionid, sectionid and keyword use keys equal to their field names.
        substitute.form_type =
            if (substitute.intent.extras == null) substitute.form_type else substitute.intent.extras!!.getString(
                "form_type",
                substitute.form_type
            )
        substitute.regionid =
            if (substitute.intent.extras == null) substitute.regionid else substitute.intent.extras!!.getString(
                "regionid",
                substitute.regionid
            )
        substitute.sectionid =
            if (substitute.intent.extras == null) substitute.sectionid else substitute.intent.extras!!.getString(
                "sectionid",
                substitute.sectionid
            )
        substitute.keyword =
            if (substitute.intent.extras == null) substitute.keyword else substitute.intent.extras!!.getString(
                "keyword",
                substitute.keyword
            )
        // These keys differ from their fields: title fills communityName, post_id fills
        // communityId and room fills selectRoom.
        substitute.communityName =
            if (substitute.intent.extras == null) substitute.communityName else substitute.intent.extras!!.getString(
                "title",
                substitute.communityName
            )
        substitute.communityId =
            if (substitute.intent.extras == null) substitute.communityId else substitute.intent.extras!!.getString(
                "post_id",
                substitute.communityId
            )
        substitute.selectRoom =
            if (substitute.intent.extras == null) substitute.selectRoom else substitute.intent.extras!!.getString(
                "room",
                substitute.selectRoom
            )
    }
}
