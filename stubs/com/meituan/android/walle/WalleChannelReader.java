/*
 * Stand-in for Walle's WalleChannelReader (com.meituan.android.walle:library, not served by any registry): reads
 * the channel written into the APK Signing Block (id 0x71777777, a JSON object with "channel") of the installed
 * APK; null when the APK has none.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getPackageCodePath(), "r")) {
            String json = readChannelBlock(apk);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(RandomAccessFile apk) throws Exception {
        long length = apk.length();
        // End of central directory: the last record starting with 0x06054b50 (no archive comment is assumed long)
        int tail = (int) Math.min(length, 0xFFFF + 22);
        byte[] end = new byte[tail];
        apk.seek(length - tail);
        apk.readFully(end);
        ByteBuffer eocd = ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN);
        int at = -1;
        for (int i = tail - 22; i >= 0; i--) {
            if (eocd.getInt(i) == 0x06054b50) {
                at = i;
                break;
            }
        }
        if (at < 0) {
            return null;
        }
        long centralDirectory = eocd.getInt(at + 16) & 0xFFFFFFFFL;
        byte[] footer = new byte[24];
        apk.seek(centralDirectory - 24);
        apk.readFully(footer);
        if (!"APK Sig Block 42".equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) {
            return null;
        }
        long blockSize = ByteBuffer.wrap(footer, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
        byte[] block = new byte[(int) (blockSize - 24)];
        apk.seek(centralDirectory - blockSize);
        apk.readFully(block);
        ByteBuffer pairs = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
        while (pairs.remaining() >= 12) {
            long pairLength = pairs.getLong();
            int id = pairs.getInt();
            int valueLength = (int) pairLength - 4;
            if (id == CHANNEL_BLOCK_ID) {
                return new String(block, pairs.position(), valueLength, StandardCharsets.UTF_8);
            }
            pairs.position(pairs.position() + valueLength);
        }
        return null;
    }
}
