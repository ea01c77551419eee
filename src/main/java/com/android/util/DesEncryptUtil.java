package com.android.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DesUtil
 *
 */
public class DesEncryptUtil {
	private static final String DES_TEXT_PASSWORD = "YOUR_DES_TEXT_PASSWORD";

	/**
	 * 获得des解密后的inputStream
	 *
	 * @param context
	 * @param rid
	 * @return 如果出错，则返回为Null
	 */
	public static InputStream getTextInputStream(Context context, int rid) {
		InputStream inputStream = null;
		try {
			InputStream is = context.getResources().openRawResource(rid);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The buffer is sized by available(), and decryptText gets b, not baos, so this relies
			// on one read filling the buffer with the whole resource.
			byte[] b = new byte[is.available()];
			int length;
			while ((length = is.read(b)) != -1) {
				if (length > 0) {
					baos.write(b, 0, length);
				}
			}
			baos.close();
			is.close();
            b = decryptText(b);
			if (b != null) {
				inputStream = new ByteArrayInputStream(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Same as getTextInputStream but decodes with the platform charset; returns "" on any failure.
	 */
	public static String getTextContent(Context context, int rid) {
		String contentStr = "";
		try {
			InputStream is = context.getResources().openRawResource(rid);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[is.available()];
			int length;
			while ((length = is.read(b)) != -1) {
				if (length > 0) {
					baos.write(b, 0, length);
				}
			}
			baos.close();
			is.close();
			b = decryptText(b);
			if (b != null) {
				contentStr = new String(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentStr;
	}


	/**
	 * 解密
	 *
	 * @param src
	 *            需要解密的数据
	 * @return 解密后的数据
	 * @throws Exception
	 */
	private static byte[] decryptText(byte[] src) throws Exception {
		// 随机数源
		SecureRandom random = new SecureRandom();

		// 创建一个DESKeySpec对象
		DESKeySpec desKey = new DESKeySpec(DES_TEXT_PASSWORD.getBytes());

		// 创建一个密匙工厂，然后将DESKeySpec对象转换成一个SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		SecretKey securekey = keyFactory.generateSecret(desKey);

		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance("DES");

		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, securekey, random);

		// 正式执行解密操作
		return cipher.doFinal(src);
	}

	/**
	 * 加密
	 */
	public static byte[] desCryptoText(byte[] datasource) {
		byte[] cipherByte = null;
		try {
			SecureRandom random = new SecureRandom();
			DESKeySpec desKey = new DESKeySpec(DES_TEXT_PASSWORD.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);

			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
			cipherByte = cipher.doFinal(datasource);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return cipherByte;
	}

}
