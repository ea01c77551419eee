/*
 * Copies the post_id and from extras of the launching intent into NewHouseArticleActivity's
 * article_id and from. Each field keeps its current value when the intent has no extras or the key
 * is absent.
 */
package com.lanvavio.android.newhouse.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NewHouseArticleActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target: NewHouseArticleActivity = `object` as NewHouseArticleActivity
        target.article_id = if (target.intent.extras == null) target.article_id else target.intent.extras!!.getString("post_id", target.article_id)
        target.from = if (target.intent.extras == null) target.from else target.intent.extras!!.getString("from", target.from)
    }
}
