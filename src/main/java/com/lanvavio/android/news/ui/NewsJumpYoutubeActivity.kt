/*
 * A routed activity that only passes a URL on to NewsUtil.jumpToThirdPage and then closes itself.
 * onCreate first reads url and from out of the launch extras. Depending on from, it may start
 * MainActivity before the hand-off. It then calls finish, so this screen never stays in the back
 * stack.
 */
package com.lanvavio.android.news.ui

import android.content.Intent
import android.os.Bundle
import android.view.Window

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.news.util.NewsUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route

import kotlin.jvm.JvmField

@Route(path = "/common/jumpyoutube")
class NewsJumpYoutubeActivity : BaseActivity() {
    @Autowired(name = "url")
    @JvmField
    var url: String = ""

    @Autowired(name = "from")
    @JvmField
    var from: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.main)
        if (intent != null && intent.extras != null) {
            val extras = intent.extras!!
            // An absent key gives "", but a key mapped to null becomes the text "null" through
            // toString().
            url = if (extras.containsKey("url")) extras.getString("url").toString() else ""
            //来自哪里
            from = if (extras.containsKey("from")) extras.getString("from").toString() else ""
        }
        if (from == "splash") {
            startActivity(Intent(this, MainActivity::class.java))
        }
        // A splash launch always starts MainActivity. A push launch starts it only while the app
        // is not in the foreground.
        if (from == "push" && !AppUtil.isForeground(this)) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        NewsUtil.jumpToThirdPage(this, url, "")
        finish()
    }
}
