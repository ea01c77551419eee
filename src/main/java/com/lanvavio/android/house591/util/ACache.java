package com.lanvavio.android.house591.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 簡單的檔案緩存: 每個 key 一個檔案, 存放在 context 的 cacheDir/ACache 目錄下.
 * 檔案內容以 "到期秒數(13位毫秒)-" 開頭 (無期限時不寫), 過期的內容讀取時會被刪除並返回 null.
 */
public class ACache {
    private static final String DEFAULT_DIR = "ACache";
    private static final char SEPARATOR = ' ';
    private static final Map<String, ACache> sInstances = new HashMap<>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public static ACache get(Context context) {
        return get(new File(context.getCacheDir(), DEFAULT_DIR));
    }

    public static ACache get(File cacheDir) {
        synchronized (sInstances) {
            String key = cacheDir.getAbsolutePath();
            ACache cache = sInstances.get(key);
            if (cache == null) {
                cache = new ACache(cacheDir);
                sInstances.put(key, cache);
            }
            return cache;
        }
    }

    // =======================================
    // ============ String 數據 ==============
    // =======================================

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /**
     * @param saveTime 保存的秒數, 小於等於 0 表示不過期
     */
    public void put(String key, String value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        write(key, withDeadline(value.getBytes(StandardCharsets.UTF_8), saveTime));
    }

    public String getAsString(String key) {
        byte[] data = readValid(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    // =======================================
    // ============ 對象 數據 =================
    // =======================================

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public void put(String key, Serializable value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            write(key, withDeadline(bos.toByteArray(), saveTime));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        byte[] data = readValid(key);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            // 不是對象 (例如以字串保存), 返回 null
            return null;
        }
    }

    public boolean remove(String key) {
        return newFile(key).delete();
    }

    public void clear() {
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    // =======================================
    // ============ 內部方法 ==================
    // =======================================

    private File newFile(String key) {
        return new File(mCacheDir, String.valueOf(key.hashCode()) + "_" + Integer.toHexString(key.length()));
    }

    private static byte[] withDeadline(byte[] data, int saveTime) {
        if (saveTime <= 0) {
            return data;
        }
        long deadline = System.currentTimeMillis() + saveTime * 1000L;
        byte[] head = (String.format("%013d", deadline) + "-" + SEPARATOR).getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[head.length + data.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(data, 0, all, head.length, data.length);
        return all;
    }

    private static boolean hasDeadline(byte[] data) {
        if (data.length < 15 || data[13] != '-' || data[14] != SEPARATOR) {
            return false;
        }
        for (int i = 0; i < 13; i++) {
            if (data[i] < '0' || data[i] > '9') {
                return false;
            }
        }
        return true;
    }

    private void write(String key, byte[] data) {
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newFile(key));
            out.write(data);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 讀取未過期的內容 (去掉到期時間頭), 不存在或已過期返回 null
     */
    private byte[] readValid(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (!hasDeadline(data)) {
            return data;
        }
        long deadline = Long.parseLong(new String(data, 0, 13, StandardCharsets.UTF_8));
        if (System.currentTimeMillis() > deadline) {
            file.delete();
            return null;
        }
        byte[] value = new byte[data.length - 15];
        System.arraycopy(data, 15, value, 0, value.length);
        return value;
    }
}
