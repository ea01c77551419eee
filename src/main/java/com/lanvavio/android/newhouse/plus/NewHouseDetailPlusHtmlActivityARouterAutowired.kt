/*
 * Copies the "url" extra into NewHouseDetailPlusHtmlActivity.jump_url, keeping the current value
 * when the extras or the key are missing.
 */
package com.lanvavio.android.newhouse.plus

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NewHouseDetailPlusHtmlActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    public override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be that activity; any other type throws ClassCastException.
        var substitute: NewHouseDetailPlusHtmlActivity = target as NewHouseDetailPlusHtmlActivity
        substitute.jump_url = substitute.intent.extras?.getString("url") ?: substitute.jump_url
    }
}
