/*
 * Copies the "from" extra of a MortgageListActivity's launch intent into its from field when
 * inject is called, keeping the current value when the intent has no extras or no such key.
 */
package com.lanvavio.android.mortgage.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MortgageListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val host = target as MortgageListActivity
        host.from = if (host.intent.extras == null) host.from else host.intent.extras!!.getString(
            "from",
            host.from
        )
    }
}
