/*
 * Base fragment activity that bundles three helpers: a lazily created message handler, a
 * network-change receiver tied to the resume and pause cycle, and a lazily created FastPermission
 * whose results are forwarded to a listener. Messages sent through the handler reach the
 * registered OnHandlerListener via a static inner handler that holds the activity only weakly. A
 * receiver given to registerNetworkListener is registered on each onResume and unregistered on the
 * next onPause. onDestroy clears queued messages and drops the handler, permission helper and
 * receiver references.
 */
package com.valtavik.fast.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.valtavik.fast.core.permission.FastPermission;
import com.valtavik.fast.interfaces.handler.OnHandlerListener;
import com.valtavik.fast.interfaces.permission.OnPermissionListener;
import com.valtavik.fast.receiver.NetworkChangeReceiver;

import java.lang.ref.WeakReference;

public abstract class FastBaseFragmentActivity extends FragmentActivity {
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * Holds the instance actually registered in the last onResume, so onPause unregisters exactly
     * that object even if mNetworkChangeReceiver is replaced or nulled (as onDestroy does) in the
     * meantime.
     */
    private NetworkChangeReceiver mRegisteredNetworkReceiver;
    private CommonHandler mHandler;
    private OnHandlerListener mOnHandlerListener;
    private OnPermissionListener mOnPermissionListener;
    private FastPermission mFastPermission;

    /**
     * Creates the handler on first use; because onDestroy nulls it, a call after destruction
     * builds a fresh one.
     */
    public Handler getDefaultHandler() {
        if (mHandler == null) {
            mHandler = new CommonHandler(this);
        }
        return mHandler;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Queued runnables and messages are removed before dropping the reference, so nothing
        // posted earlier runs after the activity is destroyed.
        if (mHandler != null) {
            // 清空所有消息，包括 Callback 和 Message
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mFastPermission = null;
        mNetworkChangeReceiver = null;
    }

    protected void onPause() {
        super.onPause();
        // Only unregisters the receiver that the last onResume actually registered.
        if (mRegisteredNetworkReceiver != null) {
            unregisterReceiver(mRegisteredNetworkReceiver);
            mRegisteredNetworkReceiver = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only when both a helper and a listener exist; requestPermission
        // alone creates the helper but not the listener, so its results would be ignored.
        if (mFastPermission != null && mOnPermissionListener != null) {
            mFastPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, mOnPermissionListener);
        }
    }

    protected void onResume() {
        super.onResume();
        // A receiver registered after onResume takes effect only from the next resume.
        if (mNetworkChangeReceiver != null) {
            registerReceiver(mNetworkChangeReceiver, mNetworkChangeReceiver.getIntentFilter());
            mRegisteredNetworkReceiver = mNetworkChangeReceiver;
        }
    }

    //handler-----------------------------------------------------------------------------------

    public void post(Runnable runnable) {
        getDefaultHandler().post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        getDefaultHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Ensures a handler exists so messages can be sent, but keeps any existing one; the listener
     * is read in CommonHandler.handleMessage each time a message arrives.
     */
    public void registerHandlerListener(OnHandlerListener callback) {
        if (mHandler == null) {
            mHandler = new CommonHandler(this);
        }
        mOnHandlerListener = callback;
    }

    /**
     * A null runnable is ignored; otherwise the handler is created if missing.
     */
    public void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            getDefaultHandler().removeCallbacks(runnable);
        }
    }

    /**
     * This and the send and remove methods below do nothing while mHandler is null, that is before
     * getDefaultHandler, post or registerHandlerListener has created it, or after onDestroy; post
     * and postDelayed create it instead.
     */
    public void removeCallbacksAndMessages(Object token) {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(token);
        }
    }

    public void removeMessages(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    public void sendEmptyMessage(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    public void sendMessage(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    //handler-----------------------------------------------------------------------------------


    //network-----------------------------------------------------------------------------------

    public void registerNetworkListener(NetworkChangeReceiver netWorkChangeReceiver) {
        mNetworkChangeReceiver = netWorkChangeReceiver;
    }

    //network-----------------------------------------------------------------------------------

    //权限--------------------------------------------------------------------------------------
    public void registerPermissionListener(OnPermissionListener onPermissionListener) {
        // Each permission method creates the shared FastPermission on demand, so reason, request
        // codes and listener may be set in any order before requesting.
        if (mFastPermission == null) {
            mFastPermission = new FastPermission(this);
        }
        mOnPermissionListener = onPermissionListener;
    }

    public void requestPermission(@NonNull String... permissions) {
        if (mFastPermission == null) {
            mFastPermission = new FastPermission(this);
        }
        mFastPermission.requestPermission(permissions);
    }

    public void setPermissionReason(String reason) {
        if (mFastPermission == null) {
            mFastPermission = new FastPermission(this);
        }
        mFastPermission.setReason(reason);
    }

    public void setPermissionRequestCodeTemp(int requestCode) {
        if (mFastPermission == null) {
            mFastPermission = new FastPermission(this);
        }
        mFastPermission.setRequestCodeTemp(requestCode);
    }

    public void setPermissionRequestCodeAlways(int requestCode) {
        if (mFastPermission == null) {
            mFastPermission = new FastPermission(this);
        }
        mFastPermission.setRequestCodeAlways(requestCode);
    }
    //权限--------------------------------------------------------------------------------------

    //内部类是防止内存泄漏----------------------------------------------------------------------------
    private static class CommonHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued; such
         * messages are then dropped.
         */
        private WeakReference<FastBaseFragmentActivity> mWeakReference;

        public CommonHandler(FastBaseFragmentActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FastBaseFragmentActivity activity = mWeakReference.get();
            if (activity != null) {
                // Messages are silently discarded when no OnHandlerListener has been registered.
                if (activity.mOnHandlerListener != null && msg != null) {
                    activity.mOnHandlerListener.onHandleMessage(msg);
                }
            }
        }
    }
    //内部类是防止内存泄漏----------------------------------------------------------------------------

}
