/*
 * Demo screen that configures the shared Api with an ApiClient on creation and, on each
 * list-button click, sends a rent listing request and prints the HouseDetail results into a
 * TextView.
 */
package com.lanvavio.lib_network.app_test

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.R
import com.lanvavio.lib_network.common.ApiClient
import com.lanvavio.lib_network.response.DefaultResponseForTagObserver
import com.lanvavio.lib_network.response.ListBaseResponse
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import java.util.concurrent.TimeUnit

class LanvavioActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lanvavio)
        val client = ApiClient.Builder(this)
                // 接口Host的Url
                .baseUrl("https://m.listings.example")
                .log(true) // 打印日志
                .readTimeout(30) // 读取超时
                .writeTimeout(30) // 写超时
                .connectTimeout(30) // 设置链接超时
                .timeoutUnit(TimeUnit.SECONDS) // 设置单位
                .build()
        // Registered once in onCreate, before any click can reach doRequestList.
        Api.getInstance().init(client)
        findViewById<Button>(R.id.btn_list)!!.setOnClickListener {
            // A new provider per click ties each request to this activity's lifecycle.
            val provider = AndroidLifecycle.createLifecycleProvider(this@LanvavioActivity)
            val homeRequest = HomeRequest("https://m.listings.example/mobile-list.html?type=rent&dropDown=1&version=2017&device=touch&no_signature_591=1", HouseDetail::class.java, provider)
            // Extra query values go into the request's mutable params map as strings, here all
            // "0".
            homeRequest.params["region"] = "0"
            homeRequest.params["section"] = "0"
            homeRequest.params["firstRow"] = "0"
            Api.getInstance().doRequestList(homeRequest).subscribe(object : DefaultResponseForTagObserver<ListBaseResponse<HouseDetail>>() {
                // Returns the tag HomeRequest sets, "home", so observer and request carry the same
                // tag.
                override fun onTag(): String {
                    return homeRequest.requestTag
                }

                override fun onNext(response: ListBaseResponse<HouseDetail>) {
                    findViewById<TextView>(R.id.content)!!.text = response.data.toString()
                }
            })
        }
        findViewById<Button>(R.id.btn_login)!!.setOnClickListener {
        }
    }
}
