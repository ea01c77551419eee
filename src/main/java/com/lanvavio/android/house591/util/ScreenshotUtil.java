/*
 * Detects new screenshots while an activity is open and offers to share them. init creates a
 * worker HandlerThread and two MediaContentObserver instances for the internal and external image
 * tables, and registerContentObserver attaches them. Each change then queries the newest image row
 * on that worker thread. A row newer than the last one handled, whose path contains a screenshot
 * keyword, goes to msgHandler, which after one second shows ShareScreenShotDialog with the current
 * type, shareContent and from values. Calls run init, registerContentObserver, then
 * unregisterContentObserver and onRemoveHandler.
 */
package com.lanvavio.android.house591.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;

import com.lanvavio.android.house591.widget.ShareScreenShotDialog;

public class ScreenshotUtil {

    private Activity mActivity;
    private String type;
    private String shareContent;
    private String from;

    // 读取媒体数据库时需要读取的列
    private static final String[] MEDIA_PROJECTIONS = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };

    /**
     * 截屏依据中的路径判断关键字
     */
    private static final String[] KEYWORDS = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    // 媒体内容观察者(观察媒体数据库的改变)
    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;

    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Date-taken time of the newest screenshot handled, in milliseconds like MediaStore's
     * DATE_TAKEN.
     */
    private long mLastDateTaken;


    public ScreenshotUtil(Activity activity, String type, String content, String from) {
        this.mActivity = activity;
        this.type = type;
        this.shareContent = content;
        this.from = from;
    }

    /**
     * 初始化并创建观察者对象，初始化一个工作线程给Handler
     *
     * 步骤一：创建ContentObserver派生子类，实现onChange()回调方法来处理观察到的变化
     * 步骤二：调用ContentResolver.registerContentObserver() 注册观察者进行监听
     * 步骤三：调用ContentResolver.unregisterContentObserver()来取消监听。
     */
    public void init() {
        // Starting the mark at the current time makes images taken before watching began be
        // ignored; this method must run before registerContentObserver, which registers the
        // observers created here.
        mLastDateTaken = System.currentTimeMillis();
        mHandlerThread = new HandlerThread("Screenshot_Observer");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mHandler);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mHandler);
    }

    /**
     * These fields are read only when the dialog is shown, so a change here also affects a
     * screenshot still waiting out the one-second delay.
     */
    public void setShareContent(String content, String from) {
        shareContent = content;
        this.from = from;
    }

    public void registerContentObserver() {
        if (mActivity != null) {
            mActivity.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mInternalObserver);
            mActivity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mExternalObserver);
        }
    }


    public void unregisterContentObserver() {
        if (mActivity != null) {
            mActivity.getContentResolver().unregisterContentObserver(mInternalObserver);
            mActivity.getContentResolver().unregisterContentObserver(mExternalObserver);
        }
    }


    /**
     * 继承ContentObserver用于监听媒体数据库的变更，并拿到变更项
     */
    private class MediaContentObserver extends ContentObserver {

        private Uri mContentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Runs on the handler's HandlerThread, which keeps the media query off the thread that
            // shows the dialog.
            handleMediaContentChange(mContentUri); // 处理变更项
        }

    }

    /**
     * 处理指定Uri下面的媒体数据
     */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        // The query and row handling share one try block, so a row with a null DATA value, which
        // makes checkScreenShot throw, is logged and skipped, and the cursor is closed in every
        // case.
        try {
            // 数据改变时查询数据库中最后加入的一条数据
            cursor = mActivity.getContentResolver().query(
                    contentUri,
                    MEDIA_PROJECTIONS,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1"
            );

            // The sort clause also carries "limit 1", so at most the newest row by DATE_ADDED
            // comes back; a null or empty result ends the check.
            if (cursor == null) {
                return;
            }

            if (!cursor.moveToFirst()) {
                return;
            }

            // 获取各列的索引
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

            // 获取行数据
            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            handleMediaRowData(data, dateTaken); // 处理获取到的行数据

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 处理获取到的一行数据
     */
    private void handleMediaRowData(String data, long dateTaken) {
        // Only images taken after the last handled one are considered (one without a date taken
        // is let through); the path decides the rest.
        if ((dateTaken == 0 || dateTaken > mLastDateTaken) && checkScreenShot(data, dateTaken)) {
            // Math.max keeps the mark from moving back when the accepted row has no date taken:
            // with a mark of 1000 and dateTaken 0, it stays 1000.
            mLastDateTaken = Math.max(mLastDateTaken, dateTaken);
            Message msg = msgHandler.obtainMessage();
            msg.what = 100;
            msg.obj = data;
            // The dialog shows one second later on msgHandler's thread, and onRemoveHandler can
            // drop it before then.
            msgHandler.sendMessageDelayed(msg, 1000);
        }
    }
    /**
     * Built with the no-argument constructor while the object is being created, so its messages
     * run on the looper of the thread that constructed this ScreenshotUtil.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                String imagePath = (String) msg.obj;
                new ShareScreenShotDialog(mActivity, type, shareContent, imagePath, from).showDialog();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Drops pending dialog messages and stops the worker thread; the observers are detached
     * separately by unregisterContentObserver.
     */
    public void onRemoveHandler() {
        msgHandler.removeCallbacksAndMessages(null);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    /**
     * 判断是否为截屏文件：路径中能够匹配KEYWORDS中的关键词
     */
    private boolean checkScreenShot(String data, long dateTaken) {
        // The match ignores case: a path such as "/Pictures/Screenshots/a.png" lowercases to
        // contain "screenshot".
        String path = data.toLowerCase();
        for (String keyWork : KEYWORDS) {
            if (path.contains(keyWork)) {
                return true;
            }
        }
        return false;
    }


}
