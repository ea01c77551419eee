package com.lanvavio.android.house591.util

import android.content.Context
import android.util.Base64
import java.io.InputStream
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 本地保存的用戶資料用 AES 加密: 密鑰由調用方給的字串 (安裝 id) 經 SHA-256 得到,
 * 每次加密用隨機 IV, 結果為 Base64(IV + 密文).
 */
object AesEncryptUtil {

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_LENGTH = 16

    /**
     * 加密; 明文為 null 時按空字串處理
     */
    fun aesEncryptString(content: String?, key: String?): String {
        return try {
            val iv = ByteArray(IV_LENGTH)
            SecureRandom().nextBytes(iv)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), IvParameterSpec(iv))
            val encrypted = cipher.doFinal((content ?: "").toByteArray(Charsets.UTF_8))
            Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 解密; 沒有保存過 (null 或空) 或無法解密時返回空字串
     */
    fun aesDecodeString(content: String?, key: String?): String {
        if (content.isNullOrEmpty()) {
            return ""
        }
        return try {
            val data = Base64.decode(content, Base64.NO_WRAP)
            if (data.size <= IV_LENGTH) {
                return ""
            }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), IvParameterSpec(data, 0, IV_LENGTH))
            String(cipher.doFinal(data, IV_LENGTH, data.size - IV_LENGTH), Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 打開 res/raw 中的 XML 數據文件 (以明文 XML 保存)
     */
    fun getTextInputStream(context: Context, resId: Int): InputStream {
        return context.resources.openRawResource(resId)
    }

    private fun secretKey(key: String?): SecretKeySpec {
        val digest = MessageDigest.getInstance("SHA-256").digest((key ?: "").toByteArray(Charsets.UTF_8))
        return SecretKeySpec(digest, "AES")
    }
}
