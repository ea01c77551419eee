package com.lanvavio.android.house591.ui.top

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 置頂方案頁籤用的懶加載 Fragment：view 建好且第一次對使用者可見時，才呼叫 initViews() 與 setupContent()
 * 取得控件、填入資料；ViewPager 預先建立但還沒滑到的頁籤不會提前載入。子類以 getLayoutId() 指定佈局。
 */
abstract class LazyLoadFragment : Fragment() {
    private var rootView: View? = null
    private var isViewCreated = false
    private var isLoaded = false

    /**
     * 目前所在的 Activity，還沒 attach 或已 detach 時為 null
     */
    val lifecycleActivity: FragmentActivity?
        get() = activity

    abstract fun getLayoutId(): Int

    open fun initViews() {}

    open fun setupContent() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        lazyLoad()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoad()
    }

    @Suppress("DEPRECATION")
    private fun lazyLoad() {
        if (isViewCreated && userVisibleHint && !isLoaded) {
            isLoaded = true
            initViews()
            setupContent()
        }
    }

    fun <T : View> findViewById(id: Int): T {
        return rootView!!.findViewById(id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
        isLoaded = false
        rootView = null
    }
}
