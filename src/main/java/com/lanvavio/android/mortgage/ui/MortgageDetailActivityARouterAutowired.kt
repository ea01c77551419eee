/*
 * Copies the launch extras "id", "price", "month" and "from" into the matching fields of the
 * MortgageDetailActivity given to inject, using each field's current value as the default when an
 * extra is missing; the two string fields are left untouched when the intent has no extras at all.
 */
package com.lanvavio.android.mortgage.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MortgageDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val host = target as MortgageDetailActivity
        host.id = if (host.intent.extras == null) host.id else host.intent.extras!!.getString("id", host.id)
        host.cal_price = host.intent.getLongExtra("price", host.cal_price)
        host.cal_month = host.intent.getIntExtra("month", host.cal_month)
        host.from = if (host.intent.extras == null) host.from else host.intent.extras!!.getString(
            "from",
            host.from
        )
    }
}
