/*
 * Copies the launching intent's "url" and "from" extras into NewsJumpYoutubeActivity's fields of
 * the same names. inject casts its target to that activity, so any other object throws
 * ClassCastException. With no extras at all, both fields keep their values.
 */
package com.lanvavio.android.news.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired"
class `NewsJumpYoutubeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as NewsJumpYoutubeActivity
        // Passing the field as the getString default leaves it unchanged when the key is missing.
        // For example, a bundle holding only url leaves from as it was.
        substitute.url = if (substitute.intent.extras == null) substitute.url else substitute.intent.extras!!
            .getString("url", substitute.url)
        substitute.from = if (substitute.intent.extras == null) substitute.from else substitute.intent.extras!!
            .getString("from", substitute.from)
    }
}
