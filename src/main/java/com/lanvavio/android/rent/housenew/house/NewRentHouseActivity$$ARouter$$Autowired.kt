/*
 * When ARouter injects a NewRentHouseActivity, this fetches its SerializationService and copies
 * the launch intent's "from" extra into from_where.
 */
package com.lanvavio.android.rent.housenew.house

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NewRentHouseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as NewRentHouseActivity
        // Without extras or a "from" key, from_where keeps its prior value as the default.
        substitute.from_where = if (substitute.intent.extras == null) substitute.from_where else substitute.intent.extras!!.getString("from", substitute.from_where)
    }

}
