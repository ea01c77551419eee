/*
 * Fills NewsVideoDetailActivity's id and from fields from the launching intent. inject casts its
 * target to that activity, so any other class fails with ClassCastException. With no extras, or
 * with a key missing, the field keeps its current value.
 */
package com.lanvavio.android.news.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired"
class `NewsVideoDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as NewsVideoDetailActivity
        // The extra keys differ from the field names. A caller must put "post_id" and
        // "comefromstr" into the bundle, not "id" and "from".
        substitute.id = if (substitute.intent.extras == null) substitute.id else substitute.intent.extras!!.getString("post_id", substitute.id)
        substitute.from = if (substitute.intent.extras == null) substitute.from else substitute.intent.extras!!.getString("comefromstr", substitute.from)
    }
}
