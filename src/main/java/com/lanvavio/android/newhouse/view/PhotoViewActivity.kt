/*
 * Shows a single photo full screen from a source passed in the launching intent, with a back
 * button that closes the screen.
 */
package com.lanvavio.android.newhouse.view

import android.os.Bundle
import android.view.Window
import android.widget.ImageButton

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.StatusBarSpecial

class PhotoViewActivity : BaseActivity() {
    private var photo_src: String = ""

    private fun initData() {
        intent.extras?.let {
            // A missing key leaves an empty source, and R.drawable.loading_holder is passed as the
            // placeholder for the load.
            photo_src = if (it.containsKey("photo_src")) {
                it.getString("photo_src").toString()
            } else ""
            GlideUtil.loadImage(this, photo_src, R.drawable.loading_holder,findViewById(R.id.pv_pattern))
        }
        // The back button is wired even when the intent has no extras.
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        StatusBarSpecial.applyStatusBarStyle(this)
        setContentView(R.layout.activity_photoview)
        initData()

    }
}
