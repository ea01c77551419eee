/*
 * Edits one house note (address, price, size, floors, rooms, contacts, remark and a grid of
 * photos) and saves it to a local note database. onCreate reads "actionFlag" from the intent:
 * "mdy" edits the Note passed in the extras, and any other value adds a new note. The address is
 * chosen in another screen and arrives through a broadcast receiver as region, section and street
 * ids, which are kept in mPostData. Photos come from the camera, written to a file through a
 * FileProvider URI, or from a content picker; both return through onActivityResult into the
 * UploadPhotoAdapter. Saving checks the address ids and the photo count, builds a field map,
 * writes it on a background task, stamps "note_lasttime" in preferences and finishes the screen.
 */
package com.lanvavio.android.house591.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanvavio.android.baselib.util.ImageUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.baselib.util.UploadUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.UploadPhotoAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.database.NoteDbHelper;
import com.lanvavio.android.house591.entity.Note;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.UserPermissionsUtil;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.zhihu.matisse.internal.utils.SingleMediaScanner;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives grid taps through callBackAction (ICallBackListener); the UploadUtils listener methods
 * at the end have empty bodies.
 */
public class NotePostActivity extends BaseActivity implements ICallBackListener, UploadUtils.OnUploadProcessListener {
    /**
     * Singleton helper taken in onCreate; used by the add and update tasks and by the delete
     * dialog.
     */
    private NoteDbHelper mNoteDbHelper = null;

    /**
     * Holds only the address ids "regionId", "sectionId" and "streetId". They are filled by
     * initUpdate, by the address receiver or by onActivityResult, and doPostHouse refuses to save
     * unless all three are non-empty.
     */
    private Map<String, String> mPostData = new HashMap<>();

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final static int CAMERA_WITH_DATA = 3023;
    private final static int PHOTO_PICKED_WITH_DATA = 3021;
    /**
     * Relative folder appended to the public Pictures directory by getDefaultImageDownPathDir.
     * Camera shots and re-saved rotated photos go there.
     */
    public static String downPathImageDir = File.separator + "download"+ File.separator + "cache_images" + File.separator;

    private BaseApplication mApp;
    private Note mNote = new Note();
    /**
     * Stays empty when the intent has no extras; every value except "mdy" takes the add path.
     */
    private String mActionFlag = "";
    private Context mContext;
    private HeadManage headManage;
    private EditText priceEt;
    private EditText areaEt;
    private EditText floorEt;
    private EditText allfloorEt;
    private EditText roomEt;
    private EditText hallEt;
    private EditText toiletEt;
    private EditText linkmanEt;
    private EditText mobileEt;
    private EditText remarkEt;
    private TextView addressTv;

    private GridView mPhotoGridView = null;
    private Button photoAddBtn;

    /**
     * These defaults are replaced in onCreate: sizes are converted from dp to pixels and the
     * column count is derived from the screen width.
     */
    int numColumns = 3;
    int verticalSpacing = 10;
    int horizontalSpacing = 10;

    /**
     * Given in dp here; onCreate multiplies them by the display density before the adapter and add
     * button use them.
     */
    int photoWidth = 85;
    int photoHeight = 85;

    private UploadPhotoAdapter mImagePathAdapter = null;

    /**
     * Folder for new camera files; stays null when external storage was not mounted in initViews2.
     */
    private File PHOTO_DIR = null;

    private SharedPreferencesUtils mPrefs = null;

    private ProgressDialog progressDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private UpdateHouseAddressReceiver updateHouseAddressReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_note_post);
        StatusBarSpecial.applyViewTop(this);

        mContext = this;

        mApp = (BaseApplication) getApplication();
        mPrefs = new SharedPreferencesUtils(mContext, "house591");
        mNoteDbHelper = NoteDbHelper.getInstance(mContext);

        // onSaveInstanceState stores the pending camera file path. Restoring it here lets
        // resultCamera find the shot if the activity was recreated while the camera app was open.
        if (savedInstanceState != null && savedInstanceState.containsKey("currentPhotoPath")) {
            mCurrentPhotoFile = new File(savedInstanceState.getString("currentPhotoPath"));
        }

        //counting photoWidth photoHeight numColumns
        final float scale = mContext.getResources().getDisplayMetrics().density;
        final int sWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Example: density 2.0 turns 85 dp into 170 px, and a 1080 px wide screen gives 1080 / 170
        // = 6 columns by integer division. Spacing is not subtracted.
        photoWidth = (int)(photoWidth * scale);
        photoHeight = (int)(photoHeight * scale);
        numColumns = sWidth/photoWidth;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing "actionFlag" means add. The "note" extra is read only in edit mode, and a
            // missing one leaves an empty Note.
            mActionFlag = (bundle.containsKey("actionFlag")) ? bundle.getString("actionFlag") : "add";
            if (mActionFlag.equals("mdy")) {
                mNote = (bundle.containsKey("note")) ? (Note) bundle.getSerializable("note") : new Note();
            }
        }

        initViews();
        initViews2();

        // Must run after initViews and initViews2, because it fills their views and the photo
        // adapter.
        if (mActionFlag.equals("mdy")) {
            initUpdate();
        }

        // This action must equal the "callBackAction" string handed to HousePostRegionActivity in
        // initViews, or address picks never reach the receiver.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.lanvavio.android.house591.ui.updateNotePostAddress");
        updateHouseAddressReceiver = new UpdateHouseAddressReceiver();
        registerReceiver(updateHouseAddressReceiver, intent);

    }

    /**
     * Sets up the header and the form fields. The header's back slot becomes the save button and
     * its right slot becomes delete.
     */
    private void initViews() {
        headManage = new HeadManage(this);
        headManage.setTitle("筆記詳情");

        // The back icon is replaced with a save icon, so tapping it saves instead of leaving the
        // screen.
        headManage.ib_back.setImageResource(R.drawable.ic_action_save);
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // Hides the soft keyboard before the save starts.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(headManage.ib_right.getWindowToken(), 0);
                }

                doPostHouse();
            }
        });

        headManage.setRightImg(R.drawable.ic_action_delete, 0);
        headManage.ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // Confirmation dialog that cannot be dismissed by back or outside taps; only its
                // two buttons close it.
                final CustomDialog dialog = new CustomDialog(NotePostActivity.this, R.style.wyq_dialog_style, R.layout.custom_dialog);
                dialog.setCancelable(false);
                dialog.showDialog();
                dialog.getTitleTv().setText("溫馨提示");
                dialog.getMessageTv().setText("您確定要刪除整條筆記嗎？");
                dialog.getCancelBtn().setText("取消");
                dialog.getConfirmBtn().setText("確定");
                dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The database row is deleted only when editing a note with an id. In add
                        // mode, confirming just closes the screen without touching the database.
                        if (mActionFlag.equals("mdy") && !(mNote.getNoteId().equals(""))) {

                            mNoteDbHelper.delNote(mNote.getNoteId());
                            ToastUtil.showBaseToast(mContext, "成功刪除筆記");

                            // Same timestamp key that both save tasks write, so every add, update
                            // or delete records the time of the last change.
                            mPrefs.set("note_lasttime", System.currentTimeMillis()+"");
                            mPrefs.save();

                        }
                        // The dismiss is guarded so it is skipped when the activity is already
                        // finishing or the dialog is gone.
                        if (!isFinishing() && dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        finish();
                    }
                });
                dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isFinishing() && dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        priceEt = findViewById(R.id.price);
        areaEt = findViewById(R.id.area);
        floorEt = findViewById(R.id.floor);
        allfloorEt = findViewById(R.id.allfloor);
        roomEt = findViewById(R.id.room);
        hallEt = findViewById(R.id.hall);
        toiletEt = findViewById(R.id.toilet);
        linkmanEt = findViewById(R.id.linkman);
        mobileEt = findViewById(R.id.mobile);
        remarkEt = findViewById(R.id.remark);
        addressTv = findViewById(R.id.address);

        // Opens the region picker with startActivity, not startActivityForResult. The chosen
        // address comes back through the broadcast registered in onCreate, identified by
        // "callBackAction".
        final LinearLayout houseAddressLayout = findViewById(R.id.house_address_layout);
        houseAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(houseAddressLayout.getWindowToken(), 0);
                }

                // This is Start new Activity
                Intent intent = new Intent();
                intent.setClass(NotePostActivity.this, HousePostRegionActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("postKey", "address");
                // Passes the id of the address TextView along with the key name "address" to the
                // picker.
                bundle.putInt("postTvId", R.id.address);
                bundle.putString("callBackAction", "com.lanvavio.android.house591.ui.updateNotePostAddress");
                bundle.putString("tag", "2");
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
    }

    /**
     * Wires the photo grid and add button. Must run after onCreate has computed the pixel sizes
     * and column count, which the adapter and button take.
     */
    private void initViews2() {
        mPhotoGridView = findViewById(R.id.photo_grid_view);

        mImagePathAdapter = new UploadPhotoAdapter(this, mPhotoGridView,
                photoWidth, photoHeight, numColumns, horizontalSpacing, verticalSpacing);

        mPhotoGridView.setVerticalSpacing(verticalSpacing);
        mPhotoGridView.setHorizontalSpacing(horizontalSpacing);

        mPhotoGridView.setAdapter(mImagePathAdapter);

        // Null or blank means storage is unavailable, so PHOTO_DIR stays null.
        String path = getDefaultImageDownPathDir(this);
        if (path != null && path.trim().length() != 0) {
            PHOTO_DIR = new File(path);
        }

        photoAddBtn = findViewById(R.id.photo_add_btn);
        // The add button is given the same pixel size as one grid photo.
        photoAddBtn.setWidth(photoWidth);
        photoAddBtn.setHeight(photoHeight);
        photoAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menuWindow is assigned at the end of this method, before any click can arrive,
                // so it is non-null when a click runs here.
                NewGaUtils.doSendEvent(v);
                //显示窗口
                menuWindow.showAtLocation((View) findViewById(R.id.scroll_view_wrapper), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            }
        });

        // The grid's own item clicks do nothing; image and delete taps are handled in
        // callBackAction by view id.
        mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // itemsClickListener is a field initialiser, so it already exists when the popup is built
        // here.
        menuWindow = new SelectPicPopupWindow(this, itemsClickListener);
    }

    //為彈出窗口实现监听类
    private View.OnClickListener itemsClickListener = new View.OnClickListener() {
        // Closes the popup first, then handles the chosen source by button id.
        public void onClick(View v) {
            NewGaUtils.doSendEvent(v);
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    //拍照
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Checks entry 0 of ARRAY_PERMISSION. If it is missing, request code 0 is
                        // used, and onRequestPermissionsResult resumes with doPickPhotoAction once
                        // it is granted.
                        int hasPermission = ContextCompat.checkSelfPermission(NotePostActivity.this, UserPermissionsUtil.ARRAY_PERMISSION[0]);
                        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                            UserPermissionsUtil.requestUserPermissions(NotePostActivity.this, 0);
                        } else {
                            doPickPhotoAction();
                        }
                    } else {
                        doPickPhotoAction();
                    }

                    break;
                case R.id.btn_pick_photo:
                    //相册
                    try {
                        // If no app can handle the picker intent, the ActivityNotFoundException is
                        // caught and ignored, so the tap has no effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Checks entry 5 of ARRAY_PERMISSION. Request code 5 makes
                            // onRequestPermissionsResult open the same picker once it is granted.
                            int hasPermission = ContextCompat.checkSelfPermission(NotePostActivity.this, UserPermissionsUtil.ARRAY_PERMISSION[5]);
                            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                                UserPermissionsUtil.requestUserPermissions(NotePostActivity.this, 5);
                            } else {
                                final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                intent.setType("image/*");
                                startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                            }
                        } else {
                            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                            intent.setType("image/*");
                            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                        }

                    } catch (ActivityNotFoundException e) { }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Validates the address and photo count, builds the field map and starts the add or update
     * task. Each failed check shows a toast and returns before the loader appears.
     */
    private void doPostHouse() {
        String title = addressTv.getText().toString();
        // When the address text is empty or still equals the default placeholder, the stored ids
        // are dropped, so the check below fails even if ids were picked earlier.
        if (title == null || title.equals("") || title.equals(getResources().getString(R.string.post_address_default_text))) {
            mPostData.remove("regionId");
            mPostData.remove("sectionId");
            mPostData.remove("streetId");
        }

        // All three ids must be present, non-null and non-empty; one missing id is enough to stop
        // the save.
        if ( !mPostData.containsKey("regionId") || mPostData.get("regionId") == null || mPostData.get("regionId").equals("")
                || !mPostData.containsKey("sectionId") || mPostData.get("sectionId") == null || mPostData.get("sectionId").equals("")
                || !mPostData.containsKey("streetId") || mPostData.get("streetId") == null || mPostData.get("streetId").equals("") ) {

            ToastUtil.showBaseToast(mContext, "請選擇資訊地址！");
            return;
        }

        // Counts every non-null grid entry, remote URLs included. Example: 31 photos are rejected
        // and 30 pass.
        if (getUploadCount() > 30) {
            ToastUtil.showBaseToast(mContext, "圖片最多只能增加30張！");
            return;
        }

        // Build submit post data
        Map<String, String> postData = new HashMap<>();
        // Keys are lowercase here ("regionid" and so on), unlike the camel-case keys of mPostData.
        // The note title is the address text.
        postData.put("note_id", mNote.getNoteId());
        postData.put("user_id", mApp.getHouseUserInfo().getUserId());

        postData.put("regionid", mPostData.get("regionId"));
        postData.put("sectionid", mPostData.get("sectionId"));
        postData.put("streetid", mPostData.get("streetId"));

        postData.put("title", addressTv.getText().toString());

        postData.put("price", priceEt.getText().toString());

        postData.put("area", areaEt.getText().toString());
        postData.put("floor", floorEt.getText().toString());
        postData.put("allfloor", allfloorEt.getText().toString());

        postData.put("room", roomEt.getText().toString());
        postData.put("hall", hallEt.getText().toString());
        postData.put("toilet", toiletEt.getText().toString());

        postData.put("linkman", linkmanEt.getText().toString());
        postData.put("mobile", mobileEt.getText().toString());
        postData.put("remark", remarkEt.getText().toString());

        // Comma-joined list of every grid path, rebuilt by getUploadData.
        postData.put("paths", getUploadPaths());

        //Show Loader
        progressDialog = ProgressDialog.show(mContext, "", "正在提交資訊...", true);
        // The loader cannot be cancelled, so a second save cannot start while the database task
        // runs. That task finishes the activity when it completes.
        progressDialog.setCancelable(false);

        // "mdy" updates the existing row; every other flag inserts a new one.
        if (mActionFlag.equals("mdy")) {
            HouseUpdateTask hut = new HouseUpdateTask();
            hut.execute(postData);
        } else {
            HouseAddTask hat = new HouseAddTask();
            hat.execute(postData);
        }
    }

    /**
     * Inserts the note on a background thread. onPostExecute runs on the UI thread, closes the
     * loader, stamps "note_lasttime" and finishes the screen. doInBackground always returns null,
     * so errorMsg is null.
     */
    public class HouseAddTask extends AsyncTask<Map<?, ?>, Integer, String> {
        @Override
        protected String doInBackground(Map<?, ?>... params) {
            Map postData = params[0];
            mNoteDbHelper.addNote(postData);
            return null;
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            mPrefs.set("note_lasttime", System.currentTimeMillis()+"");
            mPrefs.save();

            finish();
        }
    }

    public class HouseDetailTask extends AsyncTask<String, Integer, Map<String, Object>> {

        public HouseDetailTask(String houseid) {

        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {

        }
    }

    /**
     * Same flow as HouseAddTask, but it updates the existing row through updateNote.
     */
    public class HouseUpdateTask extends AsyncTask<Map<?, ?>, Integer, String> {
        @Override
        protected String doInBackground(Map<?, ?>... params) {
            Map postData = params[0];
            mNoteDbHelper.updateNote(postData);
            return null;
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            mPrefs.set("note_lasttime", System.currentTimeMillis()+"");
            mPrefs.save();

            finish();
        }
    }

    /**
     * Copies the edited Note into the form and into mPostData, so a save without re-picking the
     * address still passes validation. Photo paths are stored comma-joined and split back into
     * adapter entries.
     */
    private void initUpdate() {
        addressTv.setText(mNote.getTitle());
        mPostData.put("regionId", mNote.getRegionId());
        mPostData.put("sectionId", mNote.getSectionId());
        mPostData.put("streetId", mNote.getStreetId());
        priceEt.setText(mNote.getPrice());

        areaEt.setText(mNote.getArea());
        floorEt.setText(mNote.getFloor());
        allfloorEt.setText(mNote.getAllFloor());

        roomEt.setText(mNote.getRoom());
        hallEt.setText(mNote.getHall());
        toiletEt.setText(mNote.getToilet());

        priceEt.setText(mNote.getPrice());

        linkmanEt.setText(mNote.getLinkman());
        mobileEt.setText(mNote.getMobile());
        remarkEt.setText(mNote.getRemark());

        // Clears the adapter first so the grid holds only this note's photos.
        mImagePathAdapter.clearItems();
        String photoSrc = mNote.getPhotoSrc();
        if (photoSrc != null && !photoSrc.equals("")) {
            // Example: "a.jpg,b.jpg" gives two entries. String.split drops trailing empty strings,
            // so "a.jpg," gives one.
            String[] ImgPathArrs = photoSrc.split(",");
            int ImgPathCnt = ImgPathArrs.length;

            if (ImgPathCnt > 0) {
                for ( int i = 0; i < ImgPathCnt; i++ ) {
                    String imgPath = ImgPathArrs[i];
                    if (!(imgPath == null || imgPath == "")) {
                        mImagePathAdapter.addItem(imgPath+"");
                    }
                }
            }
        }
    }

    /**
     * Receives the picked address. Missing keys become "" through getBundleString, which later
     * fails the check in doPostHouse.
     */
    public class UpdateHouseAddressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String tvText = getBundleString(bundle, "postKeyName");
                String regionId = getBundleString(bundle, "regionId");
                String sectionId = getBundleString(bundle, "sectionId");
                String streetId = getBundleString(bundle, "streetId");

                // Any exception while updating the view or map is caught and ignored.
                try {
                    addressTv.setText(tvText);
                    mPostData.put("regionId", regionId);
                    mPostData.put("sectionId", sectionId);
                    mPostData.put("streetId", streetId);
                } catch (Exception e) { }

            }
        }
    }

    /**
     * Returns "" only when the key is absent. A key stored with a null value returns null.
     */
    private static String getBundleString(Bundle bundle, String key) {
        String result = "";
        if (bundle != null && bundle.containsKey(key) ) {
            result = bundle.getString(key);
        }
        return result;
    }

    /**
     * 判斷SD CARD狀態
     *
     * @return SD卡狀態
     */
    public static boolean isCanUseSD() {
        // True only when the external storage state is MEDIA_MOUNTED; an exception counts as
        // unusable.
        try {
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 得到默認的下載圖片的目錄
     *
     * @param context
     *      調用改方法的Activity
     *
     * @return 文件下載目錄
     */
    public static String getDefaultImageDownPathDir(Context context) {
        // Returns the Pictures/download/cache_images folder, creating it when needed. Returns null
        // when storage is not mounted or any step throws.
        String dirStr = null;
        try {
            // 判斷SD卡狀態
            if (!isCanUseSD()) {
                return null;
            }

            File rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // java.io.File normalises the path and drops the trailing separator from
            // downPathImageDir, which is why callers add File.separator before file names.
            File dirFile = new File(rootDir.getAbsolutePath() + downPathImageDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            dirStr = dirFile.getPath();

        } catch (Exception e) { }

        return dirStr;
    }

    /**
     * 判斷字符串是否為null或空值
     *
     * @param input
     *      指定字符串
     *
     * @return true：為null或空值；false：不為null或空值
     */
    public static boolean isEmpty(String input) {
        // Trims first, so "   " counts as empty, like null and "".
        if (input == null || "".equals(input.trim())) {
            return true;
        }

        return false;
    }

    /**
     * Handles taps from inside the photo grid. The delete icon removes the entry at position, and
     * the image view opens FullImageViewActivity with every current path and the tapped position.
     */
    @Override
    public void callBackAction(View view, int position) {
        String tag = (String) view.getTag();
        if (tag != null) {
            if (tag.equals("")) {

            }
        }

        if (( view instanceof ImageView) && view.getId() == R.id.image_del_btn) {
            mImagePathAdapter.removeItem(position);
        }

        if ( (view instanceof ImageView) && view.getId() == R.id.image_view) {

            Intent intent = new Intent();
            intent.setClass(NotePostActivity.this, FullImageViewActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            // The list is rebuilt from the adapter on each tap through getUploadPaths and a split
            // on commas.
            bundle.putStringArrayList("photo_list", getImgPathList());

            intent.putExtras(bundle);

            startActivity(intent);
        }

    }

    /**
     * Parses the count string built by getUploadData. Each call rescans the whole adapter.
     */
    private int getUploadCount() {
        return Integer.parseInt((String) getUploadData().get("count"));
    }

    /**
     * Also rescans the adapter on every call; doPostHouse calls both this and getUploadCount.
     */
    private String getUploadPaths() {
        return (String) getUploadData().get("paths");
    }

    /**
     * Scans the adapter entries. Every non-null entry adds to the comma-joined "paths" and to
     * "count". Local .jpg, .jpeg and .png files (either case) are also put in "files", while http
     * and https URLs are counted and listed but get no File.
     */
    @SuppressWarnings("resource")
    private Map<String, Object> getUploadData() {

        Map<String, Object> returnData = new HashMap<String, Object>();

        String paths = "";
        Map<String, File> files = new HashMap<String, File>();

        int uploadCount = 0;

        int cnt = mImagePathAdapter.getItems().size();

        for (int i=0; i < cnt; i++) {
            String imgPath = mImagePathAdapter.getItems().get(i);
            if (!(imgPath == null || imgPath == "")) {

                if (!imgPath.startsWith("http://") && !imgPath.startsWith("https://")) {
                    if (imgPath.endsWith(".jpeg") || imgPath.endsWith(".JPEG")
                            || imgPath.endsWith(".png") || imgPath.endsWith(".PNG") || imgPath.endsWith(".jpg") || imgPath.endsWith(".JPG")) {
                        File uploadFile = new File(imgPath);
                        // The key carries the grid index padded to two digits. Example: index 3
                        // with /x/a.jpg gives "No.03.a.jpg"; index 12 gives "No.12."; index 123 is
                        // not padded further.
                        files.put("No."+ new DecimalFormat("00").format(i) + "." + uploadFile.getName(), uploadFile);
                    }
                }

                paths += imgPath + ",";
                uploadCount ++;
            }
        }

        // Drops the trailing comma. Example: "a.jpg,b.jpg," becomes "a.jpg,b.jpg", and no entries
        // leave "".
        if (!paths.equals("") && paths.length() > 1) {
            paths = paths.substring(0, paths.length() - 1);
        }

        returnData.put("count", uploadCount+"");
        returnData.put("paths", paths);
        returnData.put("files", files);

        return returnData;
    }

    /**
     * Splits the joined paths back into a list in adapter order.
     */
    private ArrayList<String> getImgPathList() {

        String photoSrc = getUploadPaths();
        ArrayList<String> photoList = new ArrayList<String>();

        if (!(photoSrc == null || photoSrc.equals(""))) {
            String[] ImgPathArrs = photoSrc.split(",");
            int ImgPathCnt = ImgPathArrs.length;

            if (ImgPathCnt > 0) {
                for ( int i = 0; i < ImgPathCnt; i++ ) {
                    String imgPath = ImgPathArrs[i];
                    if (!(imgPath == null || imgPath == "")) {
                        photoList.add(imgPath+"");
                    }
                }
            }
        }

        return photoList;
    }


    /**
     * Looks up the MediaStore DATA column for the uri and returns the first row's value. Returns
     * null when the uri has no authority. The cursor is closed in finally even when the lookup
     * throws.
     */
    @SuppressWarnings("unused")
    public String getPath(Uri uri) {
        if (isEmpty(uri.getAuthority())) {
            return null;
        }

        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;

        try {
            cursor = managedQuery(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            cursor.moveToFirst();

            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Set by launchCamera, saved by onSaveInstanceState, restored in onCreate and read by
     * resultCamera.
     */
    private File mCurrentPhotoFile;
    private String mFileName;

    /**
     * Adds the camera shot to the grid. The file is first registered with the media scanner, then
     * a resized copy is loaded and the EXIF rotation is read.
     */
    private void resultCamera() {
        String realFilePath = mCurrentPhotoFile.getPath();
        new SingleMediaScanner(this.getApplicationContext(), realFilePath, new SingleMediaScanner.ScanListener() {
            @Override
            public void onScanFinish() {
            }
        });

        // With inJustDecodeBounds set, decodeFile fills only the options and returns null, so
        // bitmap stays null until the resize below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只读取图片尺寸
        options.inJustDecodeBounds = true;
        // 此时仅解析图片的尺寸信息
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoFile.getPath(),
                options);
        String path = getDefaultImageDownPathDir(this);
        String fileName = System.currentTimeMillis() + ".jpg";
        // If the resize throws, bitmap stays null from the bounds decode, so the rotation step is
        // skipped and the original camera path is added.
        try {
            bitmap = ImageUtils.revitionImageSize(realFilePath);
        } catch (IOException e) {
        }
        // Example: a degree of 90 and a loaded bitmap save a rotated copy as <download
        // dir>/<millis>.jpg, and the grid gets that path instead of the camera file.
        int degree = ImageUtils.readPictureDegree(realFilePath);
        // Only rotated shots that were resized are re-saved as a new timestamped JPEG under the
        // download folder. Other photos keep the camera file path.
        if (degree > 0 && bitmap != null) {
            ImageUtils.saveBitmapToSDCard(
                    ImageUtils.rotaingImageView(degree, bitmap), path, fileName);
            realFilePath = path + File.separator + fileName;
        }

        mImagePathAdapter.addItem(realFilePath);
    }

    /**
     * Names a new file after the current time in milliseconds and asks a camera app to write into
     * it. The shot is read back in resultCamera.
     */
    protected void launchCamera() {
        try {
            mFileName = System.currentTimeMillis() + ".jpg";
            // PHOTO_DIR is null when external storage was unavailable at startup. The file then
            // resolves against the parent-less path, and errors are reported below.
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FileProvider needs this authority to match the provider declared for the app, and
            // PHOTO_DIR must be inside a folder that provider shares. Otherwise getUriForFile
            // throws and the toast below is shown.
            Uri uri = FileProvider.getUriForFile(mContext, "com.lanvavio.android.house591.fileprovider", mCurrentPhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_WITH_DATA);

        } catch (Exception e) {
            ToastUtil.showBaseToast(mContext, "無法開啟相機");
        }
    }

    /**
     * Launches the camera only while external storage is mounted; otherwise the tap does nothing.
     */
    private void doPickPhotoAction() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            launchCamera();
        }
    }

    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadDone(int responseCode, String message) {

    }

    /**
     * Photo source popup; created in initViews2.
     */
    private SelectPicPopupWindow menuWindow; //自定义的图片选择弹出框

    /**
     * Only RESULT_OK is handled. Request code 0 copies a key and a display name into the TextView
     * whose id the result names. The other codes add a picked or captured photo to the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 0 ) {
                Bundle bundle = new Bundle();
                if (bundle != null) {
                    bundle = data.getExtras();
                    if (bundle != null) {
                        String postKey = bundle.getString("postKey");
                        int postTvId = bundle.getInt("postTvId");
                        String postKeyId = bundle.getString("postKeyId");
                        String postKeyName = bundle.getString("postKeyName");

                        TextView tv = (TextView) findViewById(postTvId);
                        tv.setText(postKeyName);

                        // The id is stored under the key the result provides, so the key must be
                        // one of the ids doPostHouse checks to count.
                        mPostData.put(postKey, postKeyId);
                    }
                }
            } else {
                if (requestCode == PHOTO_PICKED_WITH_DATA ) {
                    Uri uri = data.getData();
                    String realPath = HouseHelper.getPath(mContext, uri);
                    if (realPath == null) {
                        if (uri != null) {
                            realPath = uri.toString().replaceAll("file://", "");
                        }
                    }

                    // Blank or null paths are not added to the grid.
                    if (!isEmpty(realPath)) {
                        mImagePathAdapter.addItem(realPath);
                    }
                }
                // The capture is read from the EXTRA_OUTPUT file held in mCurrentPhotoFile, not
                // from the returned intent.
                if (requestCode == CAMERA_WITH_DATA) {
                    resultCamera();
                }
            }
        }
    }

    /**
     * Keeps the pending camera file path across recreation; onCreate reads it back under the same
     * key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPhotoFile != null) {
            outState.putString("currentPhotoPath", mCurrentPhotoFile.getPath());
        }
    }

    /**
     * Unregisters the receiver registered in onCreate and dismisses a loader still showing, so its
     * window is not left attached to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (headManage != null) {
            headManage.destroyResource();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (updateHouseAddressReceiver != null) {
            unregisterReceiver(updateHouseAddressReceiver);
        }

        MemoryUtil.releaseTextView(addressTv);
        MemoryUtil.releaseTextView(priceEt);
        MemoryUtil.releaseTextView(areaEt);
        MemoryUtil.releaseTextView(floorEt);
        MemoryUtil.releaseTextView(allfloorEt);
        MemoryUtil.releaseTextView(roomEt);
        MemoryUtil.releaseTextView(hallEt);
        MemoryUtil.releaseTextView(toiletEt);
        MemoryUtil.releaseTextView(linkmanEt);
        MemoryUtil.releaseTextView(mobileEt);
        MemoryUtil.releaseTextView(remarkEt);

        MemoryUtil.releaseButton(photoAddBtn);
        MemoryUtil.releaseViewGroup(mPhotoGridView);
    }

    /**
     * Resumes the action whose permission was just granted: 0 opens the camera and 5 opens the
     * picker. Other codes go to the superclass. A denial or an empty result does nothing.
     */
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case 0:
                        doPickPhotoAction();
                        break;
                    case 5:
                        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        intent.setType("image/*");
                        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                        break;
                    default:
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}
