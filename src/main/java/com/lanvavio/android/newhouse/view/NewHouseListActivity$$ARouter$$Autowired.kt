/*
 * Fills the options, from, act_device_type and act_device_category string fields of a
 * NewHouseListActivity from its launching intent's extras, through ARouter's ISyringe inject hook.
 * Keys are read one at a time, so each field is set or kept on its own.
 */
package com.lanvavio.android.newhouse.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NewHouseListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast means inject only accepts a NewHouseListActivity; any other object throws
        // ClassCastException.
        val substitute: NewHouseListActivity = `object` as NewHouseListActivity
        // Example: if the extras hold only "options", options takes the new string and the other
        // three fields keep their prior values through the getString default.
        substitute.options = if (substitute.intent.extras == null) substitute.options else substitute.intent.extras!!
            .getString("options", substitute.options)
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
