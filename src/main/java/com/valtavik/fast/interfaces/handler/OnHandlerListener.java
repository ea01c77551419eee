package com.valtavik.fast.interfaces.handler;

import android.os.Message;

/**
 * Description:Activity 默认 Handler 收到消息时回调
 */
public interface OnHandlerListener {

    void onHandleMessage(Message msg);
}
