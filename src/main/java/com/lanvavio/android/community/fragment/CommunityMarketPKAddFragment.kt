/*
 * Shows a list of communities that the user can add to a comparison set, with `position` choosing
 * between recently viewed entries (0) and followed entries (any other value). Once the activity is
 * created, initView reads the arguments, sets up the adapter and its add-button handler, then
 * calls getData, which loads the list from the network. For followed entries it first builds a
 * comma-separated id string from locally stored favorites. When `isFromTable` is set, an added
 * item goes into the in-memory `idList`, which is handed to the host activity; otherwise it goes
 * into the CommunityPKDBHelper store, and both paths stop at 10 entries.
 */
package com.lanvavio.android.community.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.community.adapter.CommunityMarketPKAddListAdapter
import com.lanvavio.android.community.db.CommunityPKDBHelper
import com.lanvavio.android.community.entity.MarketPKListBean
import com.lanvavio.android.community.entity.MarketPKListBean.PkData
import com.lanvavio.android.community.market.CommunityMarketPKAddActivity
import com.lanvavio.android.community.request.MarketPKListRequest
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseFragment
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener

class CommunityMarketPKAddFragment: BaseFragment() {

    /**
     * Tab index taken from "init_index": 0 sends tag type "2" and reads visit_list; any other
     * value sends "3" and reads follow_list, but favorite ids are gathered only when it equals 1.
     */
    private var position: Int = 0
    private var pkAdapter:CommunityMarketPKAddListAdapter? = null
    private lateinit var mContext: Context
    /**
     * When true, selections are kept in idList and given to the activity instead of being written
     * to the comparison database.
     */
    private var isFromTable = false
    /**
     * Community ids already chosen; the adapter receives this same list object, and click handling
     * appends to it in place.
     */
    private var idList = ArrayList<String>()
    /**
     * Created in onAttach and used by getData to read followed houses.
     */
    private var favDbHelper: FavDbHelper? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_market_pk_add, null)
    }

    /**
     * initView finds child views through `view`, which is only set after onCreateView has
     * returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // lateinit field, assigned here before onActivityCreated, so initView and getData can rely
        // on it.
        mContext = context
        favDbHelper = FavDbHelper(mContext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initView() {
        val bundle = arguments
        val data = ArrayList<PkData>()
        if (bundle != null) {
            // Missing keys fall back to tab 0, isFromTable false and no preset ids.
            position = if (bundle.containsKey("init_index")) bundle.getInt("init_index") else 0
            isFromTable = if (bundle.containsKey("isFromTable")) bundle.getBoolean("isFromTable") else false
            val community_ids = if (bundle.containsKey("community_ids")) bundle.getString("community_ids") else ""
            if (!TextUtils.isEmpty(community_ids)) {
                // Example: "12,34" becomes ["12","34"]; an absent or empty string leaves idList
                // empty, and the !! is reached only after the emptiness check.
                idList = ArrayList(community_ids!!.split(","))
            }
        }

        view?.findViewById<TextView>(R.id.tv_msg_tip)?.text = if (position == 0) "註：以下僅展示最近瀏覽的30筆新建案&社區" else "註：以下為已關注的所有新建案&社區"

        val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        view?.findViewById<RecyclerView>(R.id.rv_market_pk)?.layoutManager = layoutManager
        val communityPK: CommunityPKDBHelper? = CommunityPKDBHelper.getInstance(mContext)
        // The adapter starts with an empty list; getData later replaces it through setNewInstance.
        pkAdapter = CommunityMarketPKAddListAdapter(R.layout.item_market_pk_add_list, data, communityPK, isFromTable, idList)
        view?.findViewById<RecyclerView>(R.id.rv_market_pk)?.adapter = pkAdapter
        // Only taps on rl_add_pk reach the child click listener below.
        pkAdapter?.addChildClickViewIds(R.id.rl_add_pk)
        pkAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // This `position` parameter is the tapped row index and shadows the fragment's tab
                // field inside the listener.
                val item = adapter.data[position] as PkData
                if (view.id == R.id.rl_add_pk) {
                    if (isFromTable) {
                        // An item already in idList is ignored without any toast.
                        if (idList != null && !idList.contains(item.community_id)) {
                            // Example: with 9 ids the add succeeds and makes 10; the next new item
                            // is refused with the limit toast.
                            if (idList.size >= 10) {
                                ToastUtil.showBaseToast(mContext, "加入失敗，最多可加入10個比價")
                            } else {
                                ToastUtil.showBaseToast(mContext, "加入比價成功")
                                idList.add(item.community_id)
                                pkAdapter?.notifyDataSetChanged()
                                NewGaUtils.doSendEvent(mContext, "房價地圖", "PK選擇列表", "點擊加入對比")
                                // The activity gets the isPkAdd flag and the same idList
                                // reference, so it sees later additions too.
                                if (activity is CommunityMarketPKAddActivity) {
                                    (activity as CommunityMarketPKAddActivity).isPkAdd = true
                                    (activity as CommunityMarketPKAddActivity).idList = idList
                                }
                            }
                        }
                    } else {
                        // If getInstance returned null, taps in database mode do nothing.
                        if (communityPK != null) {
                            if (!communityPK.isCommunityPK(item.community_id)) {
                                // The limit of 10 is checked against the stored count, so entries
                                // added elsewhere count as well.
                                if (communityPK.getCommunityPKCount() >= 10) {
                                    ToastUtil.showBaseToast(mContext, "加入失敗，最多可加入10個比價")
                                } else {
                                    ToastUtil.showBaseToast(mContext, "加入比價成功")
                                    communityPK.addCommunityPK(item.community_id)
                                    pkAdapter?.notifyDataSetChanged()
                                    NewGaUtils.doSendEvent(mContext, "房價地圖", "PK選擇列表", "點擊加入對比")
                                    if (activity is CommunityMarketPKAddActivity) {
                                        (activity as CommunityMarketPKAddActivity).isPkAdd = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        getData()
    }

    /**
     * Redraws rows from the adapter's current data without reloading from the network.
     */
    fun notifyData() {
        pkAdapter?.notifyDataSetChanged()
    }

    private fun getData() {
        // The loading overlay is hidden again in onNext.
        view?.findViewById<RelativeLayout>(R.id.rl_loading)?.visibility = View.VISIBLE
        val buildArr = StringBuilder()
        if (position == 1) {
            var followList = ArrayList<House>()
            // If favDbHelper is null, followList stays empty and the request goes out with an
            // empty id string.
            favDbHelper?.let { favDbHelper ->
                favDbHelper.syncFav("8");
                followList = favDbHelper.getHouseList(4);
            }

            // house codes without the "H"/"h" prefix, joined by commas
            val newId = ArrayList<String>()
            for (item in followList) {
                val id = item.houseCode
                newId.add(id.replace("H", "").replace("h", ""))
            }
            if (newId != null && newId.size > 0) {
                // Example: ["123","456"] prints as "[123, 456]", which is stripped to "123,456";
                // an empty list leaves buildArr empty.
                buildArr.append(newId.toString().replace("[", "").replace("]", "").replace(" ", ""))
            }
        }
        val tagType = if (position == 0) "2" else "3"
        // For tab 0, buildArr is always empty, so only the tag type differs between the two
        // requests.
        val request = MarketPKListRequest(buildArr.toString(), tagType, lifecycleProvider)
        Api.getInstance().doRequestAll(request).subscribe(object : DefaultResponseObserver<BaseResponse<MarketPKListBean>>(){
            override fun onNext(entity: BaseResponse<MarketPKListBean>) {
                view?.findViewById<RelativeLayout>(R.id.rl_loading)?.visibility = View.GONE
                // Both branches follow the same pattern and differ only in which list they read
                // and which empty-state message they show.
                if (position == 0) {
                    val data = entity.data?.data?.visit_list
                    // The list is shown only when status equals "1" and the list is non-empty; a
                    // null status makes TextUtils.equals false, which selects the empty state.
                    if (TextUtils.equals(entity.data?.status,"1") && data != null && data.size > 0) {
                        // setNewInstance swaps in the server list, which replaces the empty list
                        // given to the constructor.
                        pkAdapter?.setNewInstance(data)
                        pkAdapter?.notifyDataSetChanged()
                        view?.findViewById<LinearLayout>(R.id.ll_pk_empty)?.visibility = View.GONE
                        view?.findViewById<NestedScrollView>(R.id.nsv_scroll)?.visibility = View.VISIBLE
                    } else {
                        // The empty panel and the scroll area are toggled together, so only one of
                        // them is visible at a time.
                        view?.findViewById<LinearLayout>(R.id.ll_pk_empty)?.visibility = View.VISIBLE
                        view?.findViewById<NestedScrollView>(R.id.nsv_scroll)?.visibility = View.GONE
                        view?.findViewById<TextView>(R.id.tv_empty_msg)?.text = "您還沒有瀏覽任何建案/社區呢~"
                    }
                } else {
                    val data = entity.data?.data?.follow_list
                    // Same rule as the visit branch: status "1" and at least one followed entry,
                    // otherwise the empty state.
                    if (TextUtils.equals(entity.data?.status,"1") && data != null && data.size > 0) {
                        pkAdapter?.setNewInstance(data)
                        pkAdapter?.notifyDataSetChanged()
                        view?.findViewById<LinearLayout>(R.id.ll_pk_empty)?.visibility = View.GONE
                        view?.findViewById<NestedScrollView>(R.id.nsv_scroll)?.visibility = View.VISIBLE
                    } else {
                        view?.findViewById<LinearLayout>(R.id.ll_pk_empty)?.visibility = View.VISIBLE
                        view?.findViewById<NestedScrollView>(R.id.nsv_scroll)?.visibility = View.GONE
                        // The message differs from the tab 0 text so the empty state names
                        // followed entries rather than viewed ones.
                        view?.findViewById<TextView>(R.id.tv_empty_msg)?.text = "您還沒有關注任何建案/社區呢~"
                    }
                }
            }
        })
    }
}
