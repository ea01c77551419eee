/*
 * Shows one category of saved house records, chosen by pageIndex and by the record kind in type,
 * in a list backed by RecordListAdapter and RecordDbHelper. onCreate reads the arguments and
 * builds the database helper and sort dialog. onCreateView inflates and wires the UI once, then
 * starts LoadTask to read records off the main thread. When the task finishes, it fills the
 * adapter and switches between the list and the empty-state view. Edit mode, switched from outside
 * through setAllowEdit, makes item clicks toggle selection instead of opening a detail screen. The
 * host gets the record count through OnLoadRecordOverListener after each load, delete and
 * clear-all.
 */
package com.lanvavio.android.house591.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.ui.HouseDetailActivity;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RecordHouseFragment extends Fragment{

	/**
	 * Cached root view; onCreateView builds widgets only while this is null, so a later call
	 * returns the same view without rewiring or reloading.
	 */
	private View mView = null;
	private Context mContext;

	private ListView mListView;
	
	private LinearLayout ll_sort;
	private RecordSortDialog mSortDialog;
	
	private RecordListAdapter mAdapter;
	private RecordDbHelper mRecordDbHelper;
	private HouseRecordActivity.OnLoadRecordOverListener mLoadRecordOverListener;

	private LoadTask loadTask = null;

	/**
	 * Picks both the database query in LoadTask and the detail screen opened on click; 0 and 1 add
	 * a resource extra, 2 sends only the house, 3 sends a house code.
	 */
	private int pageIndex = 0;

	/**
	 * True only if edit was requested while the adapter held at least one record; see
	 * setAllowEdit.
	 */
	private boolean isEdit = false;
	private RelativeLayout rl_record_body;
	private LinearLayout ll_record_bottom;
	private LinearLayout ll_record_load;
	private LinearLayout ll_record_space; //當沒有記錄時顯示
	private CheckBox checkBox;
	private Button btn_delete;
	/**
	 * Filled by the sort dialog; doSort reads the "type", "sort" and "click_sort" keys.
	 */
	private Map<String, String> sortMap;//排序map
	private TextView iv_no_record_text;
	private ImageView iv_no_record_icon;
	private String type = "";

	public static interface OnItemRecordListener{
		public void OnClearAllRecordListener();
		public void OnItemClickListener(int position);
		public void OnItemLongClickListener(int position);
	}

	public static interface OnSortItemClickListener{
		public void onSortItemClickListener(Map<String, String> map);
	}

	public RecordHouseFragment() {}

	private void onAttachToContext(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns 0 until onCreateView has created the adapter.
	 */
	public int getRecordCount(){
		if(mAdapter != null)
			return mAdapter.getCount();

		return 0;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		onAttachToContext(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mRecordDbHelper stays null, so LoadTask returns null and the empty
		// view is shown; a missing "type" key falls back to "browse_record".
		Bundle arguments = getArguments();
		if (arguments != null) {

			this.pageIndex = arguments.containsKey("page_index") ? arguments.getInt("page_index") : 0;
			this.type = arguments.containsKey("type") ? arguments.getString("type") : "browse_record";

			// mContext is already set because onAttach runs before onCreate.
			mRecordDbHelper = new RecordDbHelper(mContext, type);
		}

		mSortDialog = new RecordSortDialog(mContext, pageIndex, new OnSortItemClickListener() {
			
			@Override
			public void onSortItemClickListener(Map<String, String> map) {
				if(map != null){
					sortMap = map;
					// Marks this sort as user-triggered so doSort scrolls to the top once.
					sortMap.put("click_sort", "1");
					doSort();
				}
				// The dialog is dismissed even when the callback gets a null map.
				if(mSortDialog.isShowing()){
					mSortDialog.dismiss();
				}
			}
		});

		mSortDialog.setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(mView == null){
			mView = inflater.inflate(R.layout.fragment_record_house, null);

			mListView = (ListView) mView.findViewById(R.id.record_list_view);
			(mAdapter = new RecordListAdapter(mContext, mRecordDbHelper, new OnItemRecordListener() {

				@Override
				public void OnItemLongClickListener(int position) {
					
				}

				@Override
				public void OnItemClickListener(int position) {

					NewGaUtils.doSendEvent(mListView);

					// In edit mode a tap only changes the item's selection in the adapter.
					if(isEdit){
						mAdapter.onItemClickEdit(position);
					}else{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						switch (pageIndex) {
						case 0: //租屋
							intent.setClass(mContext, RentDetailActivity.class);
							// Rent puts the post id directly on the intent, and putExtras later
							// merges the bundle with it.
							intent.putExtra("post_id", mAdapter.getHouse(position).getHousePostId());
							bundle.putSerializable("house", mAdapter.getHouse(position));
							bundle.putInt("resource", 22);
							break;
						case 1: //售屋
							intent.setClass(mContext, SaleHouseDetailActivity.class);
							bundle.putSerializable("house", mAdapter.getHouse(position));
							bundle.putInt("resource", 22);
							break;
						case 2:
							intent.setClass(mContext, HouseDetailActivity.class);
							bundle.putSerializable("house", mAdapter.getHouse(position));
							break;
						case 3: // 預售屋
							intent.setClass(mContext, NewHouseDetailPlusActivity.class);
							// Pre-sale sends the house code under "post_id" and no serialized
							// House, unlike the other cases.
							bundle.putString("post_id", mAdapter.getHouse(position).getHouseCode());
							BannerTracking.setBannerId(mContext, "3236");
							break;
							default:
								break;
						}

						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}

				@Override
				public void OnClearAllRecordListener() {
					mListView.setVisibility(View.GONE);
					rl_record_body.setVisibility(View.GONE);

					ll_record_space.setVisibility(View.VISIBLE);
					
					// Reports the count after clearing so the host can refresh its display.
					if(mLoadRecordOverListener != null)
						mLoadRecordOverListener.OnFreshenRecordListener(pageIndex, mAdapter.getCount());
				}
			})).setCurPageIndex(pageIndex);

			mListView.setAdapter(mAdapter);

			rl_record_body = (RelativeLayout) mView.findViewById(R.id.rl_record_body);

			ll_record_bottom = (LinearLayout) mView.findViewById(R.id.ll_record_bottom);

			ll_sort = (LinearLayout) mView.findViewById(R.id.ll_sort);
			ll_sort.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					NewGaUtils.doSendEvent(v);
					
					// The isShowing check stops a second tap from showing the dialog again.
					if(mSortDialog != null && !mSortDialog.isShowing())
						mSortDialog.show();
				}
			});

			ll_record_load = (LinearLayout) mView.findViewById(R.id.ll_record_load);

			ll_record_space = (LinearLayout) mView.findViewById(R.id.ll_record_space);
			iv_no_record_icon = (ImageView) mView.findViewById(R.id.iv_no_record_icon);
			iv_no_record_text = (TextView) mView.findViewById(R.id.iv_no_record_text);

			// Any other type keeps the layout's default empty text and icon.
			if (type.equals("browse_record")){
				iv_no_record_text.setText("暫無瀏覽記錄\n您瀏覽過的物件，都會在這裡留下足跡");
				iv_no_record_icon.setImageResource(R.drawable.ic_empty_history);
			} else if (type.equals("dial_record")){
				iv_no_record_text.setText("暫無撥打記錄");
				iv_no_record_icon.setImageResource(R.drawable.ic_empty_closed);
			}

			// Initial visibility follows what the adapter holds when it is built; LoadTask's
			// onPostExecute sets it again once loading ends.
			if(mAdapter.getCount() > 0){
				mListView.setVisibility(View.VISIBLE);
				ll_sort.setVisibility(View.VISIBLE);

				rl_record_body.setVisibility(View.VISIBLE);
				ll_record_bottom.setVisibility(View.VISIBLE);

				ll_record_space.setVisibility(View.GONE);
			}else{
				mListView.setVisibility(View.GONE);
				ll_sort.setVisibility(View.GONE);

				rl_record_body.setVisibility(View.GONE);
				ll_record_bottom.setVisibility(View.GONE);
				
				ll_record_space.setVisibility(View.VISIBLE);
			}

			
			//全选
			checkBox = (CheckBox) mView.findViewById(R.id.record_check_box);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Passes the select-all state to the adapter; setAllowEdit(false) unchecks
					// this box, which also reaches this listener.
					mAdapter.setChecked(isChecked);
				}
			});
			
			//刪除
			btn_delete = (Button) mView.findViewById(R.id.btn_delete);
			btn_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					NewGaUtils.doSendEvent(v);
					
					// After deletion the host gets the reduced count.
					mAdapter.deleteCheckHouse();
					if(mLoadRecordOverListener != null)
						mLoadRecordOverListener.OnFreshenRecordListener(pageIndex, mAdapter.getCount());
				}
			});

			// Starts a load only if none is running; this whole block runs once per cached view.
			if(loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING){
				loadTask = new LoadTask();
				// From HONEYCOMB on, the thread-pool executor runs this task in parallel instead
				// of on the default serial executor.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				else
					loadTask.execute(new String[0]);
			}
		}

		return mView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A task cancelled this way does not call onPostExecute, so it no longer updates views.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	/**
	 * Sorts the list from getList with a SortComparator built from the "type" and "sort" keys,
	 * which default to empty strings, then refreshes the adapter. The local type hides the field.
	 */
	private void doSort(){

		if(sortMap != null){
			if(mAdapter != null){

				String type = "";
				if(sortMap.containsKey("type"))
					type = sortMap.get("type");

				String sortTag = "";
				if(sortMap.containsKey("sort")){
					sortTag = sortMap.get("sort");
				}
				List<House> recordHouse = mAdapter.getList();
				Collections.sort(recordHouse, new SortComparator(type, sortTag));
				mAdapter.notifyDataSetChanged();

				// Resetting click_sort to "0" means only the first doSort after a dialog pick
				// jumps to position 0.
				String isClick = "0";
				if(sortMap.containsKey("click_sort"))
					isClick = sortMap.get("click_sort");
				if(isClick.equals("1")){
					sortMap.put("click_sort", "0");
					mListView.setSelection(0);
				}
			}
		}
	}

	protected class LoadTask extends AsyncTask<String, String, List<House>> {

		public LoadTask() {

		}

		@Override
		protected List<House> doInBackground(String... params) {
			// Runs on a worker thread and only reads the database; all view changes happen in
			// onPostExecute.
			if(mRecordDbHelper != null)
				return mRecordDbHelper.getHouseList(pageIndex);

			return null;
		}

		@Override
		protected void onPostExecute(List<House> result) {
			if(ll_record_load != null)
				ll_record_load.setVisibility(View.GONE);

			// A non-empty result replaces the adapter's list. A null or empty result keeps what
			// the adapter already has, so the list still shows if it holds records. The bottom bar
			// is left unchanged in both cases.
			if(result != null && result.size() > 0){
				mAdapter.setList(result);
				ll_record_space.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				ll_sort.setVisibility(View.VISIBLE);
				rl_record_body.setVisibility(View.VISIBLE);
			}else{
				if(mAdapter.getCount() > 0){
					ll_record_space.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					ll_sort.setVisibility(View.VISIBLE);
					rl_record_body.setVisibility(View.VISIBLE);
				}else{
					ll_record_space.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					ll_sort.setVisibility(View.GONE);
					rl_record_body.setVisibility(View.GONE);
				}
			}

			// Runs after every finished load, whatever the result.
			if(mLoadRecordOverListener != null)
				mLoadRecordOverListener.OnFreshenRecordListener(pageIndex, mAdapter.getCount());
				
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(ll_record_load != null)
				ll_record_load.setVisibility(View.VISIBLE);
		}
	}
	
	public void setAllowEdit(boolean isEdit){
		// The branch below tests the parameter, not the field. For example, setAllowEdit(true)
		// with zero records leaves the field false and skips the inner block, so taps still open
		// details.
		this.isEdit = isEdit && mAdapter != null && mAdapter.getCount() > 0;
		if(isEdit){
			if(mAdapter != null && mAdapter.getCount() > 0){
				mAdapter.setEdit(true);
				
				// ll_record_bottom is null until onCreateView runs, and ll_sort is assigned in the
				// same block.
				if(ll_record_bottom != null){
					ll_sort.setVisibility(View.GONE);
					ll_record_bottom.setVisibility(View.VISIBLE);
				}
			}
		}else{
			if(mAdapter != null)
				mAdapter.setEdit(false);
			
			if(ll_record_bottom != null){
				ll_sort.setVisibility(View.VISIBLE);
				ll_record_bottom.setVisibility(View.GONE);
			}
			
			// Clearing the box also clears the adapter's checks through the box's listener.
			if(checkBox != null)
				checkBox.setChecked(false);
		}
	}
	
	public void setOnLoadRecordOverListener(HouseRecordActivity.OnLoadRecordOverListener listener){
		this.mLoadRecordOverListener = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			onAttachToContext(activity);
		}
	}
}
