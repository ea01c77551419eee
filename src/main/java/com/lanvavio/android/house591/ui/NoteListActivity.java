/*
 * Lists saved house-viewing notes from a local database one page at a time, and each row can be
 * swiped open to show a delete button. onCreate reads whether to show the back button, builds the
 * views and starts a PageTask for page 0. Each PageTask reads a page on a background thread,
 * appends its Note items to HouseNoteAdapter and records the total number of records. Scrolling to
 * the end starts the next page until the adapter holds that total. A stored "note_lasttime"
 * timestamp, written on delete, makes onResume reload everything from page 0 when it is newer than
 * the last load.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.baselib.util.ImageUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.database.NoteDbHelper;
import com.lanvavio.android.house591.entity.Note;
import com.lanvavio.android.house591.favorite.FavHouseActivity;
import com.lanvavio.android.house591.swipe.SwipeLayout;
import com.lanvavio.android.house591.swipe.SwipeLayoutManager;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.DialogAction;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.PageListView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.MemoryUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class NoteListActivity extends BaseActivity implements DialogAction.OnDialogActionSelected,
        OnCancelListener
{
    private Context mContext;
    private HeadManage headManage;
    private NoteDbHelper mNoteDbHelper;
    /**
     * Preference store "house591"; holds the "note_lasttime" timestamp that onResume compares with
     * mLasttime.
     */
    private SharedPreferencesUtils mPrefs = null;// 暫存記錄

    // ui元件
    private LinearLayout listLoadingLayout;// 進度
    private LinearLayout listListViewLayout;// 清單
    private LinearLayout listEmptyLayout;// 空資料
    private PageListView mListView;// 項目清單
    private Button addNoteBtn;
    private BaseBaseAdapter<Note> mAdapter;// 載入的Adapter
    /**
     * mVisibleLast is the index of the last visible list row, set by onScroll; mPageIndex is the
     * page number used for scroll loads and is raised by one before each of them; mItemTotal is
     * the record total from the last successful page.
     */
    private int mVisibleLast = 0, mPageIndex = 1, mItemTotal = 0;
    // 數據源
    public List<Note> mListData = new ArrayList<>();
    /**
     * Time of the last finished page load; a stored "note_lasttime" later than this triggers a
     * full reload in onResume.
     */
    private long mLasttime = System.currentTimeMillis();// 目前的時間
    /**
     * Cleared only when the intent extra "isActionBack" is "0"; controls whether the header back
     * button shows.
     */
    private boolean isActionBack = true;

    // 确保滑动的时候只有一个Item被打开
    private HashSet<SwipeLayout> mUnClosedLayouts = new HashSet<>();

    private void initViews()
    {
        headManage = new HeadManage(this);
        headManage.setTitle("看房筆記");
        // Read in onCreate before initViews runs, so the extra has already been applied here.
        if (isActionBack)
        {
            headManage.ib_back.setVisibility(View.VISIBLE);
        } else
        {
            headManage.ib_back.setVisibility(View.GONE);
        }

        headManage.ib_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                // Closes the open row through the shared manager and forgets it, so no row is left
                // marked open after this screen finishes.
                SwipeLayoutManager.getInstance().closeCurrentLayout();
                SwipeLayoutManager.getInstance().clearCurrentLayout();
                mUnClosedLayouts.clear();
                finish();
            }
        });

        headManage.setRightImg(R.drawable.ic_action_plus, 0);
        headManage.ib_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                // Both add buttons show the same action sheet; the chosen index comes back through
                // onClick(int) of this activity.
                DialogAction.showSheet(NoteListActivity.this, NoteListActivity.this, NoteListActivity.this);
            }
        });

        addNoteBtn = findViewById(R.id.add_note_btn);
        addNoteBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                DialogAction.showSheet(NoteListActivity.this, NoteListActivity.this, NoteListActivity.this);
            }
        });

        listListViewLayout = findViewById(R.id.list_view_layout);
        listEmptyLayout = findViewById(R.id.list_empty_layout);
        listLoadingLayout = findViewById(R.id.list_loading_layout);
        listListViewLayout.setVisibility(View.GONE);
        listEmptyLayout.setVisibility(View.GONE);
        // Only the loading layout shows until the first PageTask finishes and chooses between list
        // and empty views.
        listLoadingLayout.setVisibility(View.VISIBLE);

        mListView = findViewById(R.id.listview);
        mAdapter = new HouseNoteAdapter(mContext);
        mAdapter.setListView(mListView);
        mListView.setAdapter(mAdapter);
        // Listview的滾動監聽事件
        mListView.setOnScrollListener(scrollListener);
    }

    private OnScrollListener scrollListener = new OnScrollListener()
    {
        // 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // 滑动时可见的lastitem位置 = 可见的項目數 - 最后位置1 = (第一个位置 + 可见的item项) -
            // 1
            mVisibleLast = (firstVisibleItem + visibleItemCount) - 1;
        }

        // 当滚动状态改变时回调
        // public static final int SCROLL_STATE_TOUCH_SCROLL = 1; 正在滚动。
        // public static final int SCROLL_STATE_FLING = 2;手指抬起，但是屏幕还在滚动状态。
        // public static final int SCROLL_STATE_IDLE = 0;滚动停止。
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // lastPosition equals the adapter count, one past the last data row. The test below is
            // met only when the row after the data, such as a footer, is the last one visible.
            // Example: 20 notes give lastPosition 20.
            int lastPosition = mAdapter.getCount() - 1 + 1;
            mListView.getFooterViewsCount();

            if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE) && (mVisibleLast == lastPosition))
            {
                // Once the adapter holds the full total, the load-more footer is removed and no
                // further page is asked for.
                if (mAdapter.getCount() >= mItemTotal)
                {
                    mListView.removeFooterGetMoreView();
                } else
                {
                    // Raised before the task starts, so each scroll load asks for the page after
                    // the last one requested.
                    mPageIndex += 1;
                    new PageTask(mPageIndex).execute();
                }
            }

            // A touch scroll closes any row left swiped open.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
            {
                SwipeLayoutManager.getInstance().closeCurrentLayout();
                mUnClosedLayouts.clear();
            }
        }
    };

    // 從資料庫分頁載入筆記
    public class PageTask extends AsyncTask<String, Integer, Map<String, Object>>
    {
        /**
         * Page number passed to NoteDbHelper.loadHouseNote on the background thread.
         */
        int pageIndex = 0;

        public PageTask(int page)
        {
            pageIndex = page;
        }

        @Override
        protected void onPreExecute()
        {
            mListView.showFooterLoading();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params)
        {
            // Runs off the UI thread; only the returned map is used, and onPostExecute reads it on
            // the UI thread.
            return mNoteDbHelper.loadHouseNote(pageIndex);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result)
        {
            // Recorded whatever the result, so onResume sees this load as the newest until
            // "note_lasttime" is written again.
            mLasttime = System.currentTimeMillis();
            listListViewLayout.setVisibility(View.VISIBLE);
            listEmptyLayout.setVisibility(View.GONE);
            listLoadingLayout.setVisibility(View.GONE);
            // The footer goes back to its load-more state first; the count check below may remove
            // it again.
            mListView.showFooterToGetMore();
            if (result != null && !result.equals("null") && !result.equals(""))
            {
                if (result.containsKey("status"))
                {
                    String status = (String) result.get("status");
                    Map<String, Object> data = new HashMap<>();
                    if (result.containsKey("data"))
                    {
                        data = (HashMap<String, Object>) result.get("data");
                    }
                    // Status "1" carries items and a "records" total; status "0" carries an
                    // optional "msg" that is shown as a toast. Any other status, or a missing one,
                    // leaves the list and total as they were.
                    if (status.equals("1"))
                    {
                        List<HashMap<String, String>> mPostItems = (List<HashMap<String, String>>) data
                                .get("items");
                        String records = (String) data.get("records");
                        // An empty or missing "records" gives 0; a value that is not a number
                        // makes parseInt throw. Example: "25" sets mItemTotal to 25.
                        mItemTotal = (records != null && !records.equals("")) ? Integer
                                .parseInt(records) : 0;
                        mListView.setItemTotal(mItemTotal);
                        // New notes are appended, so pages add up in the order they arrive.
                        mAdapter.addList(((HouseNoteAdapter) mAdapter).mapperItems(mPostItems));
                        // 添加移除底端監聽事件
                        mListView.setOnScrollListener(scrollListener);
                    } else if (status.equals("0"))
                    {
                        String msg = data.containsKey("msg") ? (String) data.get("msg") : "加載數據失敗！";
                        ToastUtil.showBaseToast(mContext, msg);
                    }
                }
            }
            // Example: with 25 records and 25 notes loaded, the footer is removed. With a null
            // result both counts stay 0, so the footer is removed and the empty view shows.
            if (mAdapter.getCount() >= mItemTotal)
            {
                mListView.removeFooterGetMoreView();
            }
            if (mAdapter.getCount() == 0)
            {
                listListViewLayout.setVisibility(View.GONE);
                listEmptyLayout.setVisibility(View.VISIBLE);
                listLoadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
    }

    @Override
    public void onClick(int which)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Index 0 opens a blank note form; index 1 opens the favourites screen and passes
        // "where_from" so it knows where it was opened from. Any other index does nothing.
        switch (which)
        {
            case 0:
                intent.setClass(NoteListActivity.this, NotePostActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(NoteListActivity.this, FavHouseActivity.class);
                bundle.putString("where_from", "note_list_activity");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window feature requests once
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_note_list);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;
        mPrefs = new SharedPreferencesUtils(this, "house591");
        mNoteDbHelper = NoteDbHelper.getInstance(mContext);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            String isActionState = "1";
            if (extras.containsKey("isActionBack"))
            {
                isActionState = extras.getString("isActionBack");
            }
            // Only an explicit "0" hides the back button; a missing key keeps the default "1".
            if (isActionState.equals("0"))
            {
                isActionBack = false;
            }
        }

        initViews();
        // The first load uses page 0, while mPageIndex starts at 1 for later scroll loads.
        new PageTask(0).execute();
    }

    @Override
    protected void onDestroy()
    {
        if (headManage != null)
            headManage.destroyResource();
        if (mListData != null)
            mListData.clear();
        MemoryUtil.releaseViewGroup(mListView);
        MemoryUtil.releaseViewGroup(listLoadingLayout);
        MemoryUtil.releaseViewGroup(listListViewLayout);
        MemoryUtil.releaseViewGroup(listEmptyLayout);
        MemoryUtil.releaseButton(addNoteBtn);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key always closes the open row and finishes the screen, as the header back
        // button does.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            SwipeLayoutManager.getInstance().closeCurrentLayout();
            SwipeLayoutManager.getInstance().clearCurrentLayout();
            mUnClosedLayouts.clear();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 去緩存查詢
        long lastResumetime = Long.parseLong(mPrefs.get("note_lasttime", "" + System.currentTimeMillis()));
        if (mLasttime < lastResumetime)
        {
            listListViewLayout.setVisibility(View.GONE);
            listEmptyLayout.setVisibility(View.GONE);
            listLoadingLayout.setVisibility(View.VISIBLE);
            // Resets the paging state and empties both lists before page 0 is loaded again, so the
            // old rows are not kept alongside the new ones.
            mVisibleLast = 0;
            mPageIndex = 1;
            mListData.clear();
            mAdapter.clearData();
            new PageTask(0).execute();
        }
    }


    public class HouseNoteAdapter extends BaseBaseAdapter<Note>
    {
        protected LayoutInflater inflater;
        /**
         * Scratch list for the info line of one row; it is cleared and filled again on every
         * getView call.
         */
        List<String> infoItems = new ArrayList<String>();

        public HouseNoteAdapter(Context context)
        {
            super(context);
            inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Closes every row recorded as open, with the same flags each time, and then empties the
         * set; the swipe listener calls this before a new row opens.
         */
        public void closeAllLayout()
        {
            if (mUnClosedLayouts.size() == 0)
                return;

            for (SwipeLayout layout : mUnClosedLayouts)
            {
                layout.close(true, false);
            }
            mUnClosedLayouts.clear();
        }

        public int getUnClosedCount()
        {
            return mUnClosedLayouts.size();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view;
            final ViewHolder viewHolder;
            final Note note = mList.get(position);
            // The scratch list is shared by all rows, so it must be cleared before the text of
            // this row is built.
            infoItems.clear();
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                // The row layout's root is a SwipeLayout; the cast further down relies on this.
                view = inflater.inflate(R.layout.item_note_swipe, null);
                viewHolder.title = view.findViewById(com.lihang.R.id.title);
                viewHolder.lasttime = view.findViewById(R.id.lasttime);

                viewHolder.field = view.findViewById(R.id.field_layout);
                viewHolder.field1 = view.findViewById(R.id.field1_tv);
                viewHolder.field2 = view.findViewById(R.id.field2_tv);
                viewHolder.field3 = view.findViewById(R.id.field3_tv);
                viewHolder.field4 = view.findViewById(R.id.field4_tv);

                viewHolder.delete = view.findViewById(R.id.item_delete);
                viewHolder.img = view.findViewById(R.id.img_layout);
                viewHolder.img1 = view.findViewById(R.id.img1);
                viewHolder.img2 = view.findViewById(R.id.img2);
                viewHolder.img3 = view.findViewById(R.id.img3);
                viewHolder.img4 = view.findViewById(R.id.img4);
                view.setTag(viewHolder);
            } else
            {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // Each part is added only when its fields are not empty. Example: floor "3" of "5"
            // gives "3F/5F" and area "20" gives "20坪".
            if (!note.getFloor().equals("") && !note.getAllFloor().equals(""))
            {
                String layer = note.getFloor() + "F/" + note.getAllFloor() + "F";
                infoItems.add(layer);
            }
            if (!note.getArea().equals(""))
            {
                String layer = note.getArea() + "坪";
                infoItems.add(layer);
            }
            if (!note.getRoom().equals("") && !note.getHall().equals("") && !note.getToilet().equals(""))
            {
                String layer = note.getRoom() + "房" + note.getHall() + "廳" + note.getToilet() + "衛";
                infoItems.add(layer);
            }
            if (!note.getPrice().equals(""))
            {
                String layer = note.getPrice() + "元";
                infoItems.add(layer);
            }
            // 隐藏或显示資訊欄位
            if (infoItems.size() > 0)
            {
                // Padding with four empty strings makes sure indexes 0 to 3 exist. Example: two
                // parts give six entries, so field3 and field4 show empty text.
                if (infoItems.size() < 4)
                {
                    for (int i = 0; i < 4; i++)
                    {
                        infoItems.add("");
                    }
                }
                viewHolder.field1.setText(infoItems.get(0));
                viewHolder.field2.setText(infoItems.get(1));
                viewHolder.field3.setText(infoItems.get(2));
                viewHolder.field4.setText(infoItems.get(3));
                viewHolder.field.setVisibility(View.VISIBLE);
            } else
            {
                viewHolder.field.setVisibility(View.GONE);
            }

            // 图片
            String photoSrc = note.getPhotoSrc();
            // The image row starts hidden and cleared on each bind, so a recycled row never shows
            // the pictures of another note.
            viewHolder.img.setVisibility(View.GONE);
            if (photoSrc != null && !photoSrc.equals(""))
            {
                // Photo sources are a comma-separated list. A string made only of commas splits
                // into no elements, and the row then stays hidden.
                String[] mImgSrc = photoSrc.split(",");
                int imgLayoutCount = mImgSrc.length;
                viewHolder.img1.setImageDrawable(null);
                viewHolder.img2.setImageDrawable(null);
                viewHolder.img3.setImageDrawable(null);
                viewHolder.img4.setImageDrawable(null);
                if (imgLayoutCount > 0)
                {
                    // Only the first four sources have a slot; any further ones are skipped, and
                    // so are empty entries.
                    for (int k = 0; k < imgLayoutCount; k++)
                    {
                        String imgSrc = mImgSrc[k];
                        if (imgSrc != null && !imgSrc.equals(""))
                        {
                            if (k == 0)
                            {
                                loadImage(imgSrc, viewHolder.img1, 60, 45);
                            } else if (k == 1)
                            {
                                loadImage(imgSrc, viewHolder.img2, 60, 45);
                            } else if (k == 2)
                            {
                                loadImage(imgSrc, viewHolder.img3, 60, 45);
                            } else if (k == 3)
                            {
                                loadImage(imgSrc, viewHolder.img4, 60, 45);
                            }
                        }
                    }
                    viewHolder.img.setVisibility(View.VISIBLE);
                }
            }

            // Only the first ten characters of the timestamp are shown; a shorter string makes
            // substring throw.
            String LayoutTime = note.getLasttime().substring(0, 10);
            viewHolder.lasttime.setText(LayoutTime);
            viewHolder.title.setText(note.getTitle());
            // The note is stored on the title view so the front-view click reads the note of the
            // current binding, not one from an earlier use of the row.
            viewHolder.title.setTag(note);

            // 滑动
            SwipeLayout swipeLayout = (SwipeLayout) view;
            // A recycled row is reset to closed before it is bound to another note.
            swipeLayout.close(false, false);
            swipeLayout.getFrontView().setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    NewGaUtils.doSendEvent(v);
                    TextView titleView = (TextView) swipeLayout.findViewById(com.lihang.R.id.title);
                    if (titleView == null)
                        return;
                    Note note = (Note) titleView.getTag();
                    if (note == null)
                        return;

                    Intent intent = new Intent();
                    intent.setClass(NoteListActivity.this, NotePostActivity.class);
                    Bundle mBundle = new Bundle();
                    // "mdy" together with the note opens NotePostActivity on this existing note
                    // rather than a blank one.
                    mBundle.putString("actionFlag", "mdy");
                    mBundle.putSerializable("note", note);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    SwipeLayoutManager.getInstance().closeCurrentLayout();
                    mUnClosedLayouts.clear();
                }
            });
            swipeLayout.setSwipeListener(swipeListener);
            viewHolder.delete.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    NewGaUtils.doSendEvent(v);

                    // Notes with an empty id are not deleted. A delete writes "note_lasttime" so
                    // that list reloads in onResume see the change, and it removes the row by the
                    // position captured when the row was bound.
                    if (!note.getNoteId().equals(""))
                    {
                        mNoteDbHelper.delNote(note.getNoteId());
                        ToastUtil.showBaseToast(mContext, "成功刪除筆記");
                        mPrefs.set("note_lasttime", "" + System.currentTimeMillis());
                        mPrefs.save();
                        mList.remove(position);
                        mAdapter.notifyDataSetChanged();

                        SwipeLayoutManager.getInstance().closeCurrentLayout();
                        SwipeLayoutManager.getInstance().clearCurrentLayout();
                        mUnClosedLayouts.clear();
                        // Removing the last row switches to the empty view, just as a load that
                        // returns no notes does.
                        if (mAdapter.getCount() == 0)
                        {
                            listListViewLayout.setVisibility(View.GONE);
                            listEmptyLayout.setVisibility(View.VISIBLE);
                            listLoadingLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
            return swipeLayout;
        }


        SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener()
        {
            @Override
            public void onStartOpen(SwipeLayout layout)
            {
                // Closes every other open row and the manager's current one before this row is
                // recorded, so only one row stays open.
                closeAllLayout();
                SwipeLayoutManager.getInstance().closeCurrentLayout();
                mUnClosedLayouts.add(layout);
            }

            @Override
            public void onStartClose(SwipeLayout layout)
            {

            }

            @Override
            public void onOpen(SwipeLayout layout)
            {
                // Rows live in a set, so adding a row already recorded in onStartOpen changes
                // nothing.
                mUnClosedLayouts.add(layout);
            }

            @Override
            public void onClose(SwipeLayout layout)
            {
                mUnClosedLayouts.remove(layout);
            }
        };


        public View loadImage(String url, ImageView iv, int width, int height)
        {

            if (TextUtils.isEmpty(url))
            {
                iv.setImageResource(R.drawable.loading_error);
            } else
            {
                if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1)
                {//網際網络圖片
                    // The address is kept on the view under its own id as the tag key.
                    iv.setTag(iv.getId(), url);
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), url, iv);
                } else
                {
                    if (url.indexOf("/") == -1)
                    { // 資源圖片
                        try
                        {
                            // A value that is not a number, or not a valid resource id, ends in
                            // the catch and shows the error drawable.
                            int resource = Integer.parseInt(url);
                            iv.setImageDrawable(mContext.getResources().getDrawable(resource));
                        } catch (Exception ex)
                        {
                            iv.setImageResource(R.drawable.loading_error);
                        }
                    } else
                    {// SD卡上的圖片
                        Bitmap bitmap = null;
                        File file = new File(url);
                        bitmap = ImageUtils.getBitmapFromSD(file, 1, width, height);
                        String filePath = HousePostActivity.downPathImageDir;
                        int index = url.indexOf(filePath);
                        // A rotation recorded in the picture is applied to the decoded bitmap
                        // before it is shown; a null bitmap falls back to the error drawable.
                        int degree = ImageUtils.readPictureDegree(url);// 取圖片旋轉資訊
                        if (degree > 0)
                        {
                            bitmap = ImageUtils.rotaingImageView(degree, bitmap);
                        }
                        if (bitmap != null)
                        {
                            iv.setImageBitmap(bitmap);
                        } else
                        {
                            iv.setImageResource(R.drawable.loading_error);
                        }
                    }
                }
            }

            iv.setAdjustViewBounds(true);
            return iv;
        }

        public class ViewHolder
        {
            public TextView lasttime;
            public TextView title;
            public LinearLayout field;
            public TextView field1;
            public TextView field2;
            public TextView field3;
            public TextView field4;

            public TextView delete;// 刪除
            public LinearLayout img;// 圖像
            public ImageView img1;
            public ImageView img2;
            public ImageView img3;
            public ImageView img4;

        }

        /**
         * Each entry is cast to Note, so the entries must be Note objects at runtime or a
         * ClassCastException follows. Null entries become empty Notes, and a null or empty list
         * gives an empty result.
         */
        public List<Note> mapperItems(List<HashMap<String, String>> list)
        {
            List<Note> mPostItems = new ArrayList<Note>();
            if (list != null && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    mPostItems.add(list.get(i) == null ? new Note() : (Note) (Serializable) list.get(i));
                }
            }
            return mPostItems;
        }
    }
}
