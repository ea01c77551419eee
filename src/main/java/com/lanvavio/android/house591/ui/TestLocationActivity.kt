/*
 * A test screen that chooses a simulated location. Each option writes one value under "location"
 * in the "locationConfig" store, shows a toast naming the choice and closes the screen.
 */
package com.lanvavio.android.house591.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanvavio.android.baselib.util.SharedPreferenceUtil
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.widget.ToastUtil

class TestLocationActivity : AppCompatActivity() {

    // 定位配置sp(空字符串为取消模拟定位)
    private lateinit var spUtil: SharedPreferenceUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_location)

        // 定位配置sp
        spUtil = SharedPreferenceUtil("locationConfig", this)

        // The "none" option clears the simulated location by storing an empty string.
        findViewById<TextView>(R.id.none).setOnClickListener{
            spUtil.setString("location", "")
            ToastUtil.showBaseToastLong(this, "您取消了模拟定位功能~")
            finish()
        }
        findViewById<TextView>(R.id.jilong).setOnClickListener{
            // Each city is stored as a single comma-separated coordinate pair with no spaces, for
            // example "25.1089809,121.7081454", so any code that reads this key must split it on
            // the comma.
            spUtil.setString("location", "25.1089809,121.7081454")
            ToastUtil.showBaseToastLong(this, "您当前模拟定位在：【基隆市】")
            finish()
        }
        findViewById<TextView>(R.id.taibei).setOnClickListener{
            spUtil.setString("location", "25.0910750,121.5598345")
            ToastUtil.showBaseToastLong(this, "您当前模拟定位在：【台北市】")
            finish()
        }
        findViewById<TextView>(R.id.taoyuan).setOnClickListener{
            spUtil.setString("location", "24.854538,121.2317554")
            ToastUtil.showBaseToastLong(this, "您当前模拟定位在：【桃园市】")
            finish()
        }
        findViewById<TextView>(R.id.yilan).setOnClickListener{
            spUtil.setString("location", "24.6800181,121.7774531")
            ToastUtil.showBaseToastLong(this, "您当前模拟定位在：【宜兰市】")
            finish()
        }
    }
}
