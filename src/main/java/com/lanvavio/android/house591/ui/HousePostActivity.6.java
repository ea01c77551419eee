package com.lanvavio.android.house591.ui;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.android.house591.adapter.HousePostPhotoAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.util.PostValueUtil;
import com.android.util.TextUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HousePostActivity extends BaseActivity implements ICallBackListener, OnPostValueItemListener {

    private PostValueUtil pvUtil;
    private BaseApplication mApp;
    public static String downPathImageDir;
    private EditText mobileEt, linkmanEt;
    private Map<String, String> mPostData = new HashMap<String, String>();
    private String mPostTypeId = "", mPostKindId = "";

    private HousePostPhotoAdapter mImagePathAdapter = null;
    private File PHOTO_DIR = null;

    //是否是新增或是更新
    private boolean isRentC, isSaleC;

    private TextView depositTypeNameTv, leasetypeNameTv, isrentingNameTv, fitmentNameTv, carttypeNameTv, cartmodelNameTv, groundtypeNameTv, tv_sale_park, tv_area_park;
    public static String getDefaultImageDownPathDir() {
        String path = null;
        try {
            if (!isCanUseSD()) {
                return path;
            }
            File sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // downPathImageDir is appended without a separator, so it must start with a path
            // separator for the folder to sit inside Pictures.
            File imageDir = new File(sdCardDir.getAbsolutePath() + downPathImageDir);
            if (!imageDir.exists())
                imageDir.mkdirs();

            path = imageDir.getPath();
        }catch(Exception e){

        }
        // Returns null when storage is unusable or any step throws; a failed mkdirs still returns
        // the path.
        return path;
    }
    private int getUploadCount() {
        // The count is stored as a String in the map, so it is parsed back here.
        return Integer.parseInt((String) getUploadData().get("count"));
    }

    private String getUploadPaths() {
        return (String) getUploadData().get("paths");
    }
    private LinkedHashMap<String, File> getUploadFiles() {
        return (LinkedHashMap<String, File>) getUploadData().get("files");
    }

    /**
     * Rebuilds the whole upload set from the adapter on every call, so each getter above rescans
     * the list; values can differ between calls if the list changed in between.
     */
    private LinkedHashMap<String, Object> getUploadData() {
        String pathsCombine = "";
        LinkedHashMap<String, Object> uploadData = new LinkedHashMap<String, Object>();
        LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
        int count = 0;
        for (int i = 0, pathSize = mImagePathAdapter.getItems().size(); i < pathSize; i++) {
            String path = (String) mImagePathAdapter.getItems().get(i);
            // The "addPhoto" entry is the add-button placeholder, not an image, so it is neither
            // counted nor joined into paths.
            if (TextUtil.isNotNull(path) && !path.equals("addPhoto")) {
                // Remote http/https entries are already uploaded: they count and appear in paths
                // but get no File entry.
                if (!(path.startsWith("http://") || path.startsWith("https://"))) {
                    //如果是本地图片，不用压缩，直接上传
                    if (path.endsWith(".jpeg") || path.endsWith(".JPEG")
                            || path.endsWith(".png") || path.endsWith(".PNG")
                            || path.endsWith(".jpg") || path.endsWith(".JPG")) {
                        File file = new File(path);
                        DecimalFormat df = new DecimalFormat("00");
                        // The index is the position in the adapter list, placeholder included,
                        // padded to two digits: position 3 of "a.jpg" becomes "No.03.a.jpg".
                        // Positions of 100 or more give three digits, and the prefix keeps names
                        // with the same file name from colliding.
                        String order = df.format(i);
                        String name = "No." + order + "." + file.getName();
                        files.put(name, file);
                    }
                }
                pathsCombine = pathsCombine + path + ",";
                count++;
            }
        }
        // Drops the trailing comma added after every path, so three paths give "p1,p2,p3"; an
        // empty result stays "".
        if (!pathsCombine.equals("") && pathsCombine.length() > 1) {
            pathsCombine = pathsCombine.substring(0, pathsCombine.length() - 1);
        }
        uploadData.put("count", "" + count);
        uploadData.put("paths", pathsCombine);
        uploadData.put("files", files);
        return uploadData;
    }

    private void initAssign() {
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
            if (TextUtils.isEmpty(pvUtil.getDeposit())) {
                depositTypeNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("deposit_type")[0]);
                mPostData.put("deposit_type", Constants.POST_KEY_ID_ARRAY.get("deposit_type")[0]);
            }
            if (TextUtils.isEmpty(pvUtil.getLease())) {
                leasetypeNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("leasetype")[2]);
                mPostData.put("leasetype", Constants.POST_KEY_ID_ARRAY.get("leasetype")[2]);
            }
            // Kind "7" and rent edits keep their existing cartplace instead of this default.
            if (!mPostKindId.equals("7") && !isRentC) {
                mPostData.put("cartplace", Constants.POST_KEY_ID_ARRAY.get("cartplace")[0]);
            }
            if (mPostKindId.equals("8")) {
                carttypeNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("carttype")[0]);
                mPostData.put("carttype", Constants.POST_KEY_ID_ARRAY.get("carttype")[0]);
                cartmodelNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("cartmodel")[0]);
                mPostData.put("cartmodel", Constants.POST_KEY_ID_ARRAY.get("cartmodel")[0]);
            }
            if (mPostKindId.equals("11")) {
                // Only the rent branch checks for a null view; the sale branch sets it directly.
                if (groundtypeNameTv != null)
                    groundtypeNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("groundtype")[0]);
                mPostData.put("groundtype", Constants.POST_KEY_ID_ARRAY.get("groundtype")[0]);
            }
        } else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            addMoreInfoView(new ArrayList<String>());
            // Defaults below apply only to a new sale post, so an edited post keeps its saved
            // values.
            if (!isSaleC) {
                isrentingNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("isrenting")[1]);
                mPostData.put("isrenting", Constants.POST_KEY_ID_ARRAY.get("isrenting")[1]);
                tv_sale_park.setText(Constants.POST_KEY_NAME_ARRAY.get("hasCarport")[1]);
                tv_area_park.setText(Constants.POST_KEY_NAME_ARRAY.get("carport")[1]);
                mPostData.put("hasCarport", Constants.POST_KEY_ID_ARRAY.get("hasCarport")[1]);
                mPostData.put("carport", Constants.POST_KEY_ID_ARRAY.get("carport")[1]);
            }
            if (!isSaleC) {
                fitmentNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("fitment")[1]);
                mPostData.put("fitment", Constants.POST_KEY_ID_ARRAY.get("fitment")[1]);
            }
            if (mPostKindId.equals("8")) {
                carttypeNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("carttype")[0]);
                mPostData.put("carttype", Constants.POST_KEY_ID_ARRAY.get("carttype")[0]);
                cartmodelNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("cartmodel")[0]);
                mPostData.put("cartmodel", Constants.POST_KEY_ID_ARRAY.get("cartmodel")[0]);
            }
            if (mPostKindId.equals("11")) {
                groundtypeNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("groundtype")[0]);
                mPostData.put("groundtype", Constants.POST_KEY_ID_ARRAY.get("groundtype")[0]);
            }
        }
        linkmanEt.setText(mApp.getHouseUserInfo().getLinkMan());

        initUserIdentity();

        String mobile = mApp.getHouseUserInfo().getUserMobile();
        // Dashes are stripped so the number is shown as digits only; a missing number shows as an
        // empty field.
        if (mobile == null || mobile.equals("")) {
            mobile = "";
        } else {
            mobile = mobile.replace("-", "");
        }
        mobileEt.setText(mobile);
    }

    private void initImageDir() {
        String rootPath = getDefaultImageDownPathDir();
        // With no usable folder PHOTO_DIR stays null, so callers must handle null.
        if (rootPath == null || rootPath.trim().length() == 0) {
            //no good dir
        } else {
            PHOTO_DIR = new File(rootPath);
        }
    }

}
