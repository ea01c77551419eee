/*
 * Fills three string fields of a NewHouseHomeListActivity from the extras of the intent that
 * launched it, through ARouter's ISyringe inject hook. A field keeps its current value when the
 * intent has no extras bundle or lacks that key, because getString is given the field's own value
 * as the default.
 */
package com.lanvavio.android.newhouse.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NewHouseHomeListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast means inject only accepts a NewHouseHomeListActivity; any other object throws
        // ClassCastException.
        val substitute: NewHouseHomeListActivity = `object` as NewHouseHomeListActivity
        substitute.from =
            if (substitute.intent.extras == null) substitute.from else substitute.intent.extras!!
                .getString("from", substitute.from)
        substitute.act_device_type =
            if (substitute.intent.extras == null) substitute.act_device_type else substitute.intent.extras!!
                .getString("act_device_type", substitute.act_device_type)
        substitute.act_device_category =
            if (substitute.intent.extras == null) substitute.act_device_category else substitute.intent.extras!!
                .getString("act_device_category", substitute.act_device_category)
    }
}
