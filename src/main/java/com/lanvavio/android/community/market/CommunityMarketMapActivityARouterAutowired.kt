/*
 * Fills a CommunityMarketMapActivity's location and filter fields from the string extras of the
 * intent that started it, once inject is handed that activity. Every assignment follows one
 * pattern. With no extras bundle the field is left untouched. With a bundle, the field's current
 * value is the getString default, so a missing key also keeps it. No assignment reads another
 * field, so their order does not change the outcome.
 */
package com.lanvavio.android.community.market

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CommunityMarketMapActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * The cast requires target to be a CommunityMarketMapActivity; null or any other type throws.
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CommunityMarketMapActivity
        substitute.show_type =
            if (substitute.intent.extras == null) substitute.show_type else substitute.intent.extras!!.getString(
                "show_type",
                substitute.show_type
            )
        // lat and lng are read as strings and stored as given, with no parsing or range check
        // here.
        substitute.lat =
            if (substitute.intent.extras == null) substitute.lat else substitute.intent.extras!!.getString(
                "lat",
                substitute.lat
            )
        substitute.lng =
            if (substitute.intent.extras == null) substitute.lng else substitute.intent.extras!!.getString(
                "lng",
                substitute.lng
            )
        // The post_id key fills market_id, unlike the field-named keys around it.
        substitute.market_id =
            if (substitute.intent.extras == null) substitute.market_id else substitute.intent.extras!!.getString(
                "post_id",
                substitute.market_id
            )
        // The lower-case keys regionid and sectionid fill the camel-case fields regionId and
        // sectionId.
        substitute.regionId =
            if (substitute.intent.extras == null) substitute.regionId else substitute.intent.extras!!.getString(
                "regionid",
                substitute.regionId
            )
        substitute.sectionId =
            if (substitute.intent.extras == null) substitute.sectionId else substitute.intent.extras!!.getString(
                "sectionid",
                substitute.sectionId
            )
        substitute.from =
            if (substitute.intent.extras == null) substitute.from else substitute.intent.extras!!.getString(
                "from",
                substitute.from
            )
        // The key new fills newTag.
        substitute.newTag =
            if (substitute.intent.extras == null) substitute.newTag else substitute.intent.extras!!.getString(
                "new",
                substitute.newTag
            )
        substitute.scroll_type =
            if (substitute.intent.extras == null) substitute.scroll_type else substitute.intent.extras!!.getString(
                "scroll_type",
                substitute.scroll_type
            )
        substitute.position_name =
            if (substitute.intent.extras == null) substitute.position_name else substitute.intent.extras!!.getString(
                "position_name",
                substitute.position_name
            )
        // street, streetid, section and region are read under the same names as their fields.
        substitute.street =
            if (substitute.intent.extras == null) substitute.street else substitute.intent.extras!!.getString(
                "street",
                substitute.street
            )
        substitute.streetid =
            if (substitute.intent.extras == null) substitute.streetid else substitute.intent.extras!!.getString(
                "streetid",
                substitute.streetid
            )
        substitute.section =
            if (substitute.intent.extras == null) substitute.section else substitute.intent.extras!!.getString(
                "section",
                substitute.section
            )
        substitute.region =
            if (substitute.intent.extras == null) substitute.region else substitute.intent.extras!!.getString(
                "region",
                substitute.region
            )
    }
}
