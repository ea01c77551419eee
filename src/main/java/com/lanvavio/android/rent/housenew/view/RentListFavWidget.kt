/*
 * Shows the user's favourite rental listings in a bottom-sheet dialog built on top of an activity,
 * and keeps that dialog in step with a FavDbHelper store. showFavListDialog builds the dialog and
 * adapter on its first call, then on every call looks up the dialog's views again, rebinds all
 * click handlers, starts a load and shows the window. getFavData reads (and optionally syncs)
 * favourites on Dispatchers.Default through the coroutine helper, then fills the adapter and
 * toggles the empty/list/edit views on the main thread. Edit mode is held only in the edit
 * button's text, which the click handlers compare to pick between selecting rows and acting on
 * them.
 */
package com.lanvavio.android.rent.housenew.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.house591.favorite.SortComparator
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.house591.R
import com.lanvavio.android.rent.adapter.RentFavListAdapter
import com.lanvavio.android.rent.detail.RentDetailActivity
import com.lanvavio.android.rent.house.RentHouseListAdapter
import com.android.dialog.CustomDialog
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.ArrayList
import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * A null favDbHelper turns the widget into a no-op: getFavData and showFavListDialog both check it
 * first. Apart from favDialog and favAdapter, the view fields are null until showFavListDialog
 * assigns them, and every later use of them is a null-checked call.
 */
class RentListFavWidget(activity: Activity, private var favDbHelper: FavDbHelper?) {
    private var mActivity: Activity
    /**
     * Created once on the first showFavListDialog call and reused after that, so its views and
     * adapter keep their state between shows.
     */
    private var favDialog: Dialog? = null
    /**
     * Built together with favDialog on the first show; before then, getFavData's UI step finds
     * null and changes nothing.
     */
    private var favAdapter: RentFavListAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Empty-state and list containers, switched in opposite directions whenever the favourite
     * count reaches or leaves zero.
     */
    private var rl_fav_empty: RelativeLayout? = null
    private var rl_fav_list: RelativeLayout? = null
    private var rl_loading: RelativeLayout? = null
    private var tv_fav_edit: TextView? = null
    private var tv_fav_title: TextView? = null
    private var tv_fav_delete_overdue: TextView? = null

    init {
        mActivity = activity
    }

    // Runs block on the common pool, then hands its result to uiBlock on the UI thread
    private fun <T> coroutine(
        block: suspend CoroutineScope.() -> T,
        uiBlock: suspend (T) -> Unit
    ): Deferred<T> {
        // CoroutineStart.LAZY makes this deferred lazy, so block starts only when await()
        // is called from the UI coroutine below. The work still runs on Dispatchers.Default, not the UI
        // thread.
        val deferred = GlobalScope.async(Dispatchers.Default, CoroutineStart.LAZY, block)
        // Because the deferred is lazy, this await is what starts block; uiBlock then receives the
        // result on the main dispatcher. The returned Deferred is not used by the callers in this
        // class.
        GlobalScope.launch(Dispatchers.Main) {
            uiBlock(deferred.await())
        }
        return deferred
    }

    /**
     * Public reload hook: it reads the local list again without a sync (isLogin false) and without
     * the sync toast (isRefresh false).
     */
    fun notifyDataSetChanged() {
        getFavData(false, false)
    }

    /**
     * isLogin runs syncFav before the list is read; isRefresh only decides whether the sync toast
     * appears afterwards. The two flags are independent, so pull-to-refresh passes both as true
     * and the first show passes only isLogin.
     */
    private fun getFavData(isRefresh: Boolean, isLogin: Boolean) {
        if (favDbHelper != null) {
            // The sync and the database read both run inside the background block, so neither call
            // blocks the main thread; only the lambda below touches views.
            coroutine({
                if (isLogin) {
                    favDbHelper!!.syncFav("1")
                }
                val houseList = favDbHelper!!.getHouseList(1)
                houseList
            }, { favData ->
                refreshLayout?.finishRefresh()
                rl_loading?.visibility = View.GONE
                // Sorts the list in place before the size check, so the adapter always receives it
                // in SortComparator("default", "desc") order.
                Collections.sort(favData, SortComparator("default", "desc"))

                if (isRefresh) {
                    // The toast also depends on the application's login flag, so a refresh while
                    // logged out stays silent.
                    val singleton: BaseApplication = BaseApplication.getInstance()
                    if (singleton.isHouseUserLogin) {
                        ToastUtil.showBaseToast(mActivity, "同步成功")
                    }
                }

                // A null or empty result falls through to the empty-state branch below.
                if (favData != null && favData.size > 0) {
                    rl_fav_empty?.visibility = View.GONE
                    rl_fav_list?.visibility = View.VISIBLE
                    tv_fav_edit?.visibility = View.VISIBLE
                    // The count shown in the title is capped: 12 favourites give "(12)", and 1200
                    // give "(999+)".
                    tv_fav_title?.text = "我的收藏 (${if (favData.size > 999) "999+" else favData.size})"
                    val overdueList: MutableList<House> = ArrayList()

                    // Counts rows whose is_expired is "1" only to decide whether the clear-overdue
                    // button is shown; the collected list is not kept.
                    for (i in 0 until favData.size) {
                        if (favData[i].is_expired == "1") {
                            overdueList.add(favData[i])
                        }
                    }
                    tv_fav_delete_overdue?.visibility = if (overdueList.size > 0) View.VISIBLE else View.GONE
                    // setNewInstance swaps in the freshly sorted list. Calling loadMoreComplete
                    // and then loadMoreEnd marks paging as finished, because the whole list
                    // arrives in one load.
                    favAdapter?.setNewInstance(favData)
                    favAdapter?.loadMoreModule?.loadMoreComplete()
                    favAdapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    // The overdue button's visibility is not changed here; it keeps whatever state
                    // it had from earlier.
                    rl_fav_empty?.visibility = View.VISIBLE
                    rl_fav_list?.visibility = View.GONE
                    tv_fav_edit?.visibility = View.GONE
                    tv_fav_title?.text = "我的收藏"
                }
            })
        }
    }

    /**
     * mAdapter is only refreshed when the dialog is dismissed, so the list page behind it redraws
     * after favourites were changed here.
     */
    fun showFavListDialog(mAdapter: RentHouseListAdapter?) {
        if (favDbHelper != null && mActivity != null) {
            // First-show setup: the adapter starts with an empty list and the loading layout is
            // shown until getFavData's UI step hides it.
            if (favDialog == null) {
                favDialog = Dialog(mActivity, R.style.Action_dialog)
                favDialog?.setContentView(R.layout.dialog_rent_fav)
                val rvList: RecyclerView? = favDialog?.findViewById(R.id.rv_fav_list)
                val loadingLayout: RelativeLayout? = favDialog?.findViewById(R.id.rl_loading)

                val favData: MutableList<House> = ArrayList()
                favAdapter = RentFavListAdapter(R.layout.item_rent_list_fav, favData, favDbHelper!!)
                val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(mActivity)
                linearLayoutManager.orientation = RecyclerView.VERTICAL
                rvList?.layoutManager = linearLayoutManager
                rvList?.adapter = favAdapter
                loadingLayout?.visibility = View.VISIBLE
            }

            // These lookups and listener assignments run on every call. Each setOnClickListener
            // replaces the listener set on the previous show, so handlers do not pile up across
            // shows.
            val closeIv: ImageView? = favDialog?.findViewById(R.id.iv_fav_close)
            val emptyToCollectTv: TextView? = favDialog?.findViewById(R.id.tv_fav_empty_to_collect)
            tv_fav_edit = favDialog?.findViewById(R.id.tv_fav_edit)
            tv_fav_title = favDialog?.findViewById(R.id.tv_fav_title)
            val deleteTv: TextView? = favDialog?.findViewById(R.id.tv_fav_delete)
            tv_fav_delete_overdue = favDialog?.findViewById(R.id.tv_fav_delete_overdue)
            val editLayout: RelativeLayout? = favDialog?.findViewById(R.id.rl_fav_edit)
            val selectAllBox: CheckBox? = favDialog?.findViewById(R.id.cb_select_all)
            rl_fav_empty = favDialog?.findViewById(R.id.rl_fav_empty)
            rl_fav_list = favDialog?.findViewById(R.id.rl_fav_list)
            refreshLayout = favDialog?.findViewById(R.id.refreshLayout)
            rl_loading = favDialog?.findViewById(R.id.rl_loading)

            closeIv?.setOnClickListener {
                favDialog?.dismiss()
            }

            emptyToCollectTv?.setOnClickListener {
                NewGaUtils.doSendEvent(mActivity, "新版租屋列表頁", "收藏列表", "尋找我的最愛")
                favDialog?.dismiss()
            }

            // The button text holds the edit state. Entering edit mode disables pull-to-refresh,
            // so a reload cannot replace the rows while they are being selected, and shows the
            // edit bar. Leaving it clears every selection and unchecks select-all.
            tv_fav_edit?.let { edit ->
                edit.setOnClickListener {
                    if (tv_fav_edit?.text.toString() == "編輯") {
                        NewGaUtils.doSendEvent(mActivity, "新版租屋列表頁", "收藏列表", "編輯")
                        tv_fav_edit?.text = "完成"
                        favAdapter?.setShowSelectBtn(true)
                        refreshLayout?.setEnableRefresh(false)
                        editLayout?.visibility = View.VISIBLE
                    } else {
                        NewGaUtils.doSendEvent(mActivity, "新版租屋列表頁", "收藏列表", "完成")
                        tv_fav_edit?.text = "編輯"
                        favAdapter?.setShowSelectBtn(false)
                        refreshLayout?.setEnableRefresh(true)
                        selectAllBox?.isChecked = false
                        editLayout?.visibility = View.GONE
                        favAdapter?.cancleAll()
                    }
                }
            }

            // The box's new state is taken from the adapter's isSelectAllData, not from the box's
            // own toggle, and the box is then forced to match what the adapter does.
            selectAllBox?.let { selectBox ->
                selectBox.setOnClickListener {
                    if (favAdapter != null) {
                        if (favAdapter!!.isSelectAllData()) {
                            selectBox.isChecked = false
                            favAdapter?.cancleAll()
                        } else {
                            selectBox.isChecked = true
                            favAdapter?.selectAll()
                        }
                    }
                }
            }

            deleteTv?.let { delete ->
                delete.setOnClickListener {
                    NewGaUtils.doSendEvent(mActivity, "新版租屋列表頁", "收藏列表", "刪除")
                    // The selected ids arrive as one comma-joined string; an empty string means
                    // nothing is selected, and only a toast is shown.
                    val selectList = favAdapter?.getAllSelectIds()
                    if (TextUtils.isEmpty(selectList)) {
                        ToastUtil.showBaseToast(mActivity, "請選擇需要刪除的物件")
                    } else {
                        // Deleting five or more ids needs confirmation first: for "a,b,c,d,e" the
                        // size is 5 and the dialog asks about 5 items. Fewer than five are deleted
                        // at once in the else branch.
                        val totalSelect = selectList?.split(",")
                        if (totalSelect != null && totalSelect.size >= 5) {
                            val dialog = CustomDialog(
                                mActivity,
                                R.style.wyq_dialog_style,
                                com.lanvavio.im.R.layout.custom_dialog
                            )
                            // With cancel disabled, only the two buttons can close the
                            // confirmation.
                            dialog.setCancelable(false)
                            dialog.showDialog()
                            dialog.titleTv.text = "溫馨提示"
                            dialog.messageTv.text = "是否刪除${totalSelect.size}筆物件"

                            dialog.cancelBtn.text = "否"
                            dialog.confirmBtn.text = "是"
                            dialog.cancelBtn.setOnClickListener {
                                dialog.cancel()
                            }

                            dialog.confirmBtn.setOnClickListener {
                                dialog.cancel()

                                // Builds stub House objects that carry only houseCode and
                                // houseType "1", which is all cancelFavList receives for these
                                // rows.
                                val selectedHouses: MutableList<House> = ArrayList()
                                if (totalSelect.size > 0) {
                                    for (i in totalSelect.indices) {
                                        val selectHouse: House = House()
                                        selectHouse.houseCode = totalSelect[i]
                                        selectHouse.houseType = "1"
                                        selectedHouses.add(selectHouse)
                                    }
                                }

                                // Order: remove from the store, then drop the selected rows from
                                // the adapter, then read itemCount to pick between the empty state
                                // and an updated count.
                                favDbHelper?.cancelFavList(selectedHouses)
                                favAdapter?.delSelect()
                                ToastUtil.showBaseToast(mActivity, "刪除成功")

                                // When the last row goes, edit mode is fully reset (label,
                                // select-all, select buttons, refresh, edit bar), because the edit
                                // button is hidden and could no longer be tapped to leave it.
                                if (favAdapter != null && favAdapter!!.itemCount == 0) {
                                    rl_fav_empty?.visibility = View.VISIBLE
                                    rl_fav_list?.visibility = View.GONE
                                    tv_fav_title?.text = "我的收藏"
                                    tv_fav_edit?.text = "編輯"
                                    tv_fav_edit?.visibility = View.GONE
                                    selectAllBox?.isChecked = false
                                    favAdapter?.setShowSelectBtn(false)
                                    refreshLayout?.setEnableRefresh(true)
                                    editLayout?.visibility = View.GONE
                                } else {
                                    // The title is recomputed from the adapter's remaining count,
                                    // with the same 999+ cap as in getFavData.
                                    if (tv_fav_title != null) tv_fav_title?.text =
                                        "我的收藏 (" + (if (favAdapter!!.itemCount > 999) "999+" else favAdapter?.itemCount) + ")"
                                }
                            }
                        } else {
                            // The path for fewer than five ids does the same store delete, adapter
                            // removal and empty-state check, without confirmation.
                            val selectedHouses: MutableList<House> = ArrayList()
                            if (totalSelect != null && totalSelect.size > 0) {
                                for (i in totalSelect.indices) {
                                    val selectHouse = House()
                                    selectHouse.setHouseCode(totalSelect[i])
                                    selectHouse.setHouseType("1")
                                    selectedHouses.add(selectHouse)
                                }
                            }

                            favDbHelper?.cancelFavList(selectedHouses)
                            favAdapter?.delSelect()
                            ToastUtil.showBaseToast(mActivity, "刪除成功")

                            if (favAdapter != null && favAdapter!!.itemCount == 0) {
                                rl_fav_empty?.visibility = View.VISIBLE
                                rl_fav_list?.visibility = View.GONE
                                tv_fav_title?.text = "我的收藏"
                                tv_fav_edit?.text = "編輯"
                                selectAllBox?.isChecked = false
                                tv_fav_edit?.visibility = View.GONE
                                favAdapter?.setShowSelectBtn(false)
                                refreshLayout?.setEnableRefresh(true)
                                editLayout?.visibility = View.GONE
                            } else {
                                if (tv_fav_title != null) tv_fav_title?.text =
                                    "我的收藏 (" + (if (favAdapter!!.itemCount > 999) "999+" else favAdapter?.itemCount) + ")"
                            }
                        }
                    }
                }
            }

            // The data is copied first, so the overdue scan is not affected by the removals that
            // follow.
            tv_fav_delete_overdue?.setOnClickListener {
                NewGaUtils.doSendEvent(mActivity, "新版租屋列表頁", "收藏列表", "清除過期物件")
                if (favAdapter?.data != null) {
                    val totalData: MutableList<Any?> = ArrayList()
                    totalData.addAll(favAdapter!!.data)

                    val overdueList: MutableList<House> = ArrayList()
                    for (i in totalData.indices) {
                        val house: House = totalData[i] as House
                        if (house.is_expired == "1") {
                            overdueList.add(house)
                        }
                    }

                    // The index of each overdue row is looked up again in the live data, because
                    // every remove shifts later rows. For [A, B(expired), C(expired)], B is found
                    // at 1 and removed, leaving [A, C], and then C is found at 1. The break
                    // removes only the first match for each code.
                    for (i in overdueList.indices) {
                        val houseCode = overdueList[i].houseCode
                        for (j in 0 until favAdapter!!.data.size) {
                            val mHouseCode = (favAdapter!!.data.get(j) as House).houseCode
                            if (mHouseCode == houseCode) {
                                favAdapter?.delSelectFromOverdue(mHouseCode)
                                favAdapter?.remove(j)
                                break
                            }
                        }
                    }

                    // Redraws the whole list after the row-by-row removals.
                    favAdapter?.notifyDataSetChanged()

                    // The store is only called when there was something to clear; its input is the
                    // list of House objects taken from the copied data.
                    if (overdueList.size > 0) {
                        ToastUtil.showBaseToast(mActivity, "已清除過期物件")
                        favDbHelper?.cancelFavList(overdueList)
                    } else {
                        ToastUtil.showBaseToast(mActivity, "無過期物件需要清除唷")
                    }

                    if (favAdapter != null && favAdapter!!.itemCount == 0) {
                        rl_fav_empty?.visibility = View.VISIBLE
                        rl_fav_list?.visibility = View.GONE
                        tv_fav_title?.text = "我的收藏"
                        tv_fav_edit?.text = "編輯"
                        selectAllBox?.isChecked = false
                        tv_fav_edit?.visibility = View.GONE
                        favAdapter?.setShowSelectBtn(false)
                        refreshLayout?.setEnableRefresh(true)
                        editLayout?.visibility = View.GONE
                    } else {
                        if (tv_fav_title != null) tv_fav_title?.text =
                            "我的收藏 (" + (if (favAdapter!!.itemCount > 999) "999+" else favAdapter?.itemCount) + ")"
                    }

                    // The button is hidden after any tap, including the case where nothing was
                    // expired.
                    tv_fav_delete_overdue?.visibility = View.GONE
                }
            }

            // The ids registered here are the only child views that reach the handler below, which
            // branches on the id of the tapped view.
            favAdapter?.addChildClickViewIds(R.id.rb_select, R.id.cv_fav, R.id.iv_collect_select)
            favAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The row is read by position from the adapter's current data, so it reflects
                    // any earlier removals.
                    val house: House = adapter.data.get(position) as House
                    when (view.id) {
                        // The radio button always toggles selection, whatever the edit state.
                        R.id.rb_select -> if (favAdapter != null) {
                            favAdapter?.setSelectPosition(position, house.houseCode)
                        }
                        // In edit mode ("完成" label) this icon toggles selection. Otherwise it
                        // calls onClickFav on the row, and the returned code decides the UI
                        // change.
                        R.id.iv_collect_select -> if (tv_fav_edit?.text.toString() == "完成") {
                            if (favAdapter != null) {
                                favAdapter?.setSelectPosition(position, house.houseCode)
                            }
                        } else {
                            val favDbResult =
                                favDbHelper?.onClickFav(adapter.data.get(position) as House)
                            when (favDbResult) {
                                // Code 0 is the only case that changes the list: the tapped row is
                                // removed and the title or empty state is updated. Edit mode is
                                // not active on this path, so only the edit label is reset.
                                0 -> {
                                    ToastUtil.showBaseToast(mActivity, "已取消收藏")
                                    favAdapter?.remove(position)
                                    favAdapter?.notifyDataSetChanged()
                                    if (favAdapter != null && favAdapter!!.itemCount == 0) {
                                        rl_fav_empty?.visibility = View.VISIBLE
                                        rl_fav_list?.visibility = View.GONE
                                        tv_fav_edit?.visibility = View.GONE
                                        tv_fav_edit?.text = "編輯"
                                        tv_fav_title?.text = "我的收藏"
                                    } else {
                                        if (tv_fav_title != null) tv_fav_title?.text =
                                            "我的收藏 (" + (if (favAdapter!!.itemCount > 999) "999+" else favAdapter?.itemCount) + ")"
                                    }
                                }
                                // The other handled codes show a toast and leave the row in place;
                                // any other value does nothing.
                                1 -> {
                                    ToastUtil.showBaseToast(
                                        mActivity,
                                        "收藏成功",
                                        R.drawable.ic_toast_yes
                                    )
                                }
                                -1 -> ToastUtil.showBaseToast(mActivity, "收藏失敗，请稍后重试!")
                                -2 -> ToastUtil.showBaseToast(
                                    mActivity,
                                    "收藏上限，請先取消物件后再進行收藏!"
                                )
                            }
                        }
                        // Tapping the card selects the row in edit mode. Otherwise it opens the
                        // detail screen, but only for rows whose is_expired is not "1"; tapping an
                        // expired card outside edit mode does nothing.
                        R.id.cv_fav -> {
                            if (tv_fav_edit?.text.toString() == "完成") {
                                if (favAdapter != null) {
                                    favAdapter?.setSelectPosition(position, house.houseCode)
                                }
                            } else {
                                if (house.is_expired != "1") {
                                    NewGaUtils.doSendEvent(
                                        mActivity,
                                        "新版租屋列表頁",
                                        "收藏列表",
                                        "查看物件詳情"
                                    )
                                    // The detail screen gets the post id as an intent extra, and a
                                    // bundle with the serialized House, isFromFav true, resource
                                    // 19 and preferred.
                                    val toDetail = Intent(mActivity, RentDetailActivity::class.java)
                                    toDetail.putExtra("post_id", house.housePostId)

                                    val b: Bundle = Bundle()
                                    b.putSerializable("house", house)
                                    b.putBoolean("isFromFav", true)
                                    b.putInt("resource", 19)
                                    b.putString("preferred", house.preferred)
                                    toDetail.putExtras(b)
                                    mActivity.startActivity(toDetail)
                                }
                            }
                        }
                    }

                }
            })

            // The adapter calls these when single taps fill or break the full selection, which
            // keeps the select-all box in step without the box being tapped.
            favAdapter?.setSelectListener(object : RentFavListAdapter.onSelectAllListener {
                override fun selectAll() {
                    selectAllBox?.isChecked = true
                }

                override fun cancleSelectAll() {
                    selectAllBox?.isChecked = false
                }


            })

            // Pull-to-refresh reloads with both flags set: a sync, then a reload, and a toast if
            // the user is logged in.
            refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(layout: RefreshLayout) {
                    // The refresh callback posts the reload to the UI thread; the loading itself
                    // still runs on Dispatchers.Default.
                    mActivity.runOnUiThread {
                        getFavData(true, true)
                    }
                }
            })
            // Every show starts a load with a sync, but no toast, so reopening the dialog picks up
            // changes made elsewhere.
            getFavData(isRefresh = false, isLogin = true)

            favDialog?.setOnDismissListener {
                mAdapter?.notifyDataSetChanged()
            }

            favDialog?.setCancelable(true)
            // The dialog is stretched to the full width of the default display.
            val manager: WindowManager? = mActivity.windowManager
            val display: Display? = manager?.defaultDisplay
            val p: WindowManager.LayoutParams? = favDialog?.window?.attributes
            if (p != null && display != null) {
                val width: Int = display.width // 设置dialog宽度为屏幕的宽度
                p.width = width
            }

            // Bottom gravity and the animation style make the dialog appear as a sheet anchored to
            // the bottom of the screen.
            var lp: WindowManager.LayoutParams? = null
            if (favDialog?.window != null) lp = favDialog?.window?.attributes
            if (lp != null) lp.gravity = Gravity.BOTTOM
            if (favDialog?.window != null) {
                favDialog?.window?.setWindowAnimations(com.lanvavio.log.R.style.dialog_animation) // 添加动画
            }


            // Showing a dialog on a destroyed or finishing activity fails on Android, so in that
            // case the dialog is built but not shown.
            if (!mActivity.isDestroyed && !mActivity.isFinishing) {
                favDialog?.show()
            }
        }
    }

}
