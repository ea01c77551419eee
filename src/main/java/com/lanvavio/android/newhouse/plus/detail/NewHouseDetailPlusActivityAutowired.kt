/*
 * Fills the activity's routed fields from its launch intent extras: post_id, where_from,
 * act_device_type and act_device_category. Each field keeps its current value when there are no
 * extras, when the key is missing, or when the stored string is null.
 */
package com.lanvavio.android.newhouse.plus.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 从Intent的extras中注入AutoWired的变量
 */
class `NewHouseDetailPlusActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    /**
     * The argument must be a NewHouseDetailPlusActivity, otherwise the cast throws
     * ClassCastException.
     */
    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: NewHouseDetailPlusActivity = `object` as NewHouseDetailPlusActivity
        substitute.post_id = if (substitute.intent.extras == null) substitute.post_id
        else substitute.intent.extras?.getString("post_id", substitute.post_id) ?: substitute.post_id
        // The extra key here is "from", not the field name, so a "where_from" extra is ignored.
        substitute.where_from = if (substitute.intent.extras == null) substitute.where_from
        else substitute.intent.extras?.getString("from", substitute.where_from) ?: substitute.where_from
        substitute.act_device_type = if (substitute.intent.extras == null) substitute.act_device_type
        else substitute.intent.extras?.getString("act_device_type", substitute.act_device_type) ?: substitute.act_device_type
        substitute.act_device_category =
            if (substitute.intent.extras == null) substitute.act_device_category
            else substitute.intent.extras?.getString(
                "act_device_category",
                substitute.act_device_category
            ) ?: substitute.act_device_category
    }
}
