/*
 * Receives the loaded photo list and has the presenter convert it into the activity's banner
 * images. It binds those images to the banner and initializes it. It then shows the position
 * counter if any photos arrived and hides it if the list is empty.
 */
package com.lanvavio.android.rent.detail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.stx.xhb.androidx.XBanner

internal class InitDataPhotoListener(private val presenter: RentDetailPresenter, private val activity: RentDetailActivity): Function1<List<RentSalePhotoBean.PhotoBeanItem>, Unit> {
	override fun invoke(photoList: List<RentSalePhotoBean.PhotoBeanItem>) {
		activity.imgList = presenter.covertBeanToCutPhotoList(photoList)
		activity.findViewById<XBanner>(R.id.xbanner).setBannerData(R.layout.fragment_house_detail_pic_other, activity.imgList)
		activity.initXBanner()
		if (photoList.size > 0) {
			activity.findViewById<LinearLayout>(R.id.ll_banner_number).visibility = View.VISIBLE
			// picposition is zero-based, so the first of 5 photos reads 1/5.
			val number = activity.picposition + 1
			activity.findViewById<TextView>(R.id.tv_banner_number).text = "$number/${photoList.size}"
		} else {
			activity.findViewById<LinearLayout>(R.id.ll_banner_number).visibility = View.GONE
		}
	}

}
