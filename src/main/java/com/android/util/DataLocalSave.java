/*
 * Saves one String per file in the app's private files directory using Java object serialization,
 * and reads it back. Both methods swallow every error, so a caller sees only an unchanged file or
 * an empty result.
 */
package com.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DataLocalSave {

    /**
     * 本地写数据
     *
     * @param mtCon
     * @param contextStr 要保存的内容信息
     * @param mfileName  文件名称及类型（例：MT_UpLoadLog.txt）
     */
    public static void writeData(Context mtCon, String contextStr, String mfileName) {
        // Writing is skipped when the context is null, or when the text or file name is empty or
        // the literal "null", since TextUtil treats both as empty.
        if (mtCon != null && !TextUtil.isNull(contextStr) && !TextUtil.isNull(mfileName)) {
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                File mFile = new File(mtCon.getFilesDir(), mfileName);
                if (mFile.exists()) {
                    mFile.delete();
                }
                fos = new FileOutputStream(mFile);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(contextStr);
            } catch (Exception e) {
            } finally {
                // Each close has its own try because either stream may still be null when
                // construction failed, and the resulting exception is ignored.
                try {
                    fos.close();
                } catch (Exception e) {
                }
                try {
                    oos.close();
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * 本地读数据
     *
     * @param mtCon
     * @param mfileName 文件名称及类型（例：MT_UpLoadLog.txt）
     * @return
     */
    public static String readData(Context mtCon, String mfileName) {
        // Stays "" when the file is missing, unreadable, or holds something other than a String,
        // because the failed cast is caught too.
        String content = "";
        if (mtCon != null && TextUtil.isNotNull(mfileName)) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(new File(mtCon.getFilesDir(),
                        mfileName));
                ois = new ObjectInputStream(fis);
                content = (String) ois.readObject();
            } catch (Exception e) {
            } finally {
                try {
                    fis.close();
                } catch (Exception e) {
                }
                try {
                    ois.close();
                } catch (Exception e1) {
                }
            }
        }
        return content;
    }

}
