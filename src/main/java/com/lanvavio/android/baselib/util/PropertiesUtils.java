package com.lanvavio.android.baselib.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class PropertiesUtils {
    private static PropertiesUtils mInstance;
    private Context mContext;
    private static String SYS_APP_PROP_CONFIG = "config";

    /**
     * Only the first context is kept; later calls ignore their argument and are not synchronized.
     */
    public static PropertiesUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PropertiesUtils();
            mInstance.mContext = context;
        }
        return mInstance;
    }

    /**
     * 根据 Key 取得配置信息
     *
     * @param key
     * @return
     */
    public String get(String key) {
        // get() never returns null, so the null check here never fires; a missing key still yields
        // null.
        Properties props = get();
        return (props != null) ? props.getProperty(key) : null;
    }

    /**
     * 移除 指定属性
     *
     * @param key
     */
    public void remove(String... key) {
        // Each change is read, modify, then rewrite the whole file; concurrent calls can lose each
        // other's updates.
        Properties props = get();
        for (String k : key) props.remove(k);
        setProps(props);
    }

    public void set(Properties ps) {
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    public Properties get() {
        FileInputStream fis = null;
        Properties props = new Properties();
        // A missing or unreadable file yields empty Properties, so the first write creates the
        // file from scratch.
        try {
            // 读取app_config目录下当前配置文件
            File dirConf = mContext.getDir(SYS_APP_PROP_CONFIG, Context.MODE_PRIVATE);

            fis = new FileInputStream(dirConf.getPath() + File.separator + SYS_APP_PROP_CONFIG);
            props.load(fis);
        } catch (Exception e) {
        } finally {
            // When the file is absent, fis is still null; the resulting exception is swallowed
            // here.
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    private void setProps(Properties p) {
        FileOutputStream fos = null;
        try {
            // 把config建立到/data/data目录中
            File dirConf = mContext.getDir(SYS_APP_PROP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf, SYS_APP_PROP_CONFIG);
            fos = new FileOutputStream(conf);

            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 根据Key设置配置信息
     *
     * @param key
     * @param value
     */
    public void set(String key, String value) {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }

    /**
     * 移除 指定属性
     *
     * @param key1
     * @param key2
     * @param key3
     * @param key4
     * @param key5
     * @param key6
     * @param key7
     * @param key8
     * @param key9
     * @param key10
     */
    public void remove(String key1, String key2, String key3, String key4, String key5,
                       String key6, String key7, String key8, String key9, String key10) {
        // Null keys throw from Properties.remove, and nothing is written in that case.
        String[] keys = {key1, key2, key3, key4, key5, key6, key7, key8, key9, key10};
        Properties props = get();
        for (String key : keys) {
            props.remove(key);
        }
        setProps(props);
    }

    /**
     * 移除 指定属性
     *
     * @param key1
     * @param key2
     * @param key3
     * @param key4
     * @param key5
     * @param key6
     * @param key7
     * @param key8
     * @param key9
     * @param key10
     * @param key11
     */
    public void remove(String key1, String key2, String key3, String key4, String key5,
                       String key6, String key7, String key8, String key9, String key10, String key11) {
        String[] keys = {key1, key2, key3, key4, key5, key6, key7, key8, key9, key10, key11};
        Properties props = get();
        for (String key : keys) {
            props.remove(key);
        }
        setProps(props);
    }

    /**
     * 移除 指定属性
     *
     * @param key1
     * @param key2
     * @param key3
     * @param key4
     * @param key5
     * @param key6
     * @param key7
     * @param key8
     * @param key9
     * @param key10
     * @param key11
     * @param key12
     * @param key13
     */
    public void remove(String key1, String key2, String key3, String key4, String key5,
                       String key6, String key7, String key8, String key9, String key10,
                       String key11, String key12, String key13) {
        String[] keys = {key1, key2, key3, key4, key5, key6, key7, key8, key9, key10,
                key11, key12, key13};
        Properties props = get();
        for (String key : keys) {
            props.remove(key);
        }
        setProps(props);
    }
}
