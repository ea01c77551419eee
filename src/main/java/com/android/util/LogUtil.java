/*
 * Static logging helpers that stay silent unless isDebug is true. When a Context is given, each
 * level method reads the device ID through TelephonyManager and logs only if it equals an entry in
 * IMEI, tagging with the context's class name; with a null context it logs without any device
 * check, always at error level and with LogUtil as the tag. writeLog is separate: it writes a text
 * file to external storage and ignores isDebug.
 */
package com.android.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 日志输出工具类
 */
public class LogUtil {

    /**
     * False here, so E, D, I, V and W return at once; writeLog is not affected.
     */
    private static boolean isDebug = false;

    // 只在这些设备上输出日志
    private static String[] IMEI = { "A1000000000000", "860000000000001",
            "350000000000002" };

    /**
     * Log.e公共日志
     * 
     * @param context
     * @param content
     */
    public static void E(Context context, String content) {
        if (isDebug) {
            // A null context skips the device check entirely, since TelephonyManager can't be
            // reached without it.
            if (context == null) {
                Log.e(LogUtil.class.getSimpleName(), content);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId needs the READ_PHONE_STATE permission and throws SecurityException
                // without it; a null result matches no entry, since equals(null) is false, so
                // nothing is logged.
                String imei = telephonyManager.getDeviceId();
                for (int i = 0; i < IMEI.length; i++) {
                    if (IMEI[i].equals(imei)) {
                        // The tag is the simple name of the context's class; break stops after the
                        // first match so a message is logged once.
                        Log.e(context.getClass().getSimpleName(), content);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Log.d公共日志
     * 
     * @param context
     * @param content
     */
    public static void D(Context context, String content) {
        if (isDebug) {
            if (context == null) {
                // As in every level method, a null context logs with Log.e, not at the level this
                // method names.
                Log.e(LogUtil.class.getSimpleName(), content);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                for (int i = 0; i < IMEI.length; i++) {
                    if (IMEI[i].equals(imei)) {
                        Log.d(context.getClass().getSimpleName(), content);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Log.i公共日志
     * 
     * @param context
     * @param content
     */
    public static void I(Context context, String content) {
        if (isDebug) {
            if (context == null) {
                Log.e(LogUtil.class.getSimpleName(), content);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                for (int i = 0; i < IMEI.length; i++) {
                    if (IMEI[i].equals(imei)) {
                        Log.i(context.getClass().getSimpleName(), content);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Log.v公共日志
     * 
     * @param context
     * @param content
     */
    public static void V(Context context, String content) {
        if (isDebug) {
            if (context == null) {
                Log.e(LogUtil.class.getSimpleName(), content);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                for (int i = 0; i < IMEI.length; i++) {
                    if (IMEI[i].equals(imei)) {
                        Log.v(context.getClass().getSimpleName(), content);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Log.w公共日志
     * 
     * @param context
     * @param content
     */
    public static void W(Context context, String content) {
        if (isDebug) {
            if (context == null) {
                Log.e(LogUtil.class.getSimpleName(), content);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                for (int i = 0; i < IMEI.length; i++) {
                    if (IMEI[i].equals(imei)) {
                        Log.w(context.getClass().getSimpleName(), content);
                        break;
                    }
                }
            }
        }
    }

    public static void writeLog(String fileName, String content) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/LogUtil");
        if (!file.exists()) {
            // The mkdirs result is not checked; if the directory can't be made, the
            // FileOutputStream below throws and the catch handles it.
            file.mkdirs();
        }
        // Each call writes LogUtil/<fileName>.txt and opens it without append, so the file holds
        // only the latest content.
        File f = new File(file.getAbsoluteFile() + "/" + fileName + ".txt");
        FileOutputStream fstream = null;
        try {
            fstream = new FileOutputStream(f);
            BufferedOutputStream stream = new BufferedOutputStream(fstream);
            // getBytes uses the platform default charset.
            stream.write(content.getBytes());
            stream.flush();
            stream.close();
            fstream.flush();
            fstream.close();
        } catch (Exception e) {
            // Errors such as missing storage or permission are printed and swallowed; the caller
            // gets no signal.
            e.printStackTrace();
        } finally {
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
