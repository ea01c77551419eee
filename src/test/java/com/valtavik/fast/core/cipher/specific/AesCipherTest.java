package com.valtavik.fast.core.cipher.specific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.valtavik.fast.core.cipher.CipherFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AES/ECB/PKCS5 round trips in hex and Base64, with a derived key, and a bad input left as it is. */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
    private static final String KEY = "0123456789abcdef";

    @Test
    public void encryptsAndDecrypts() throws Exception {
        AesCipher aes = new AesCipher();
        String hex = aes.encryptString(KEY, "台北市信義區");
        Cipher jdk = Cipher.getInstance("AES/ECB/PKCS5Padding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        StringBuilder expected = new StringBuilder();
        for (byte b : jdk.doFinal("台北市信義區".getBytes("UTF-8"))) {
            expected.append(String.format("%02X", b));
        }
        assertEquals(expected.toString(), hex.toUpperCase());
        assertEquals("台北市信義區", aes.decryptString(KEY, hex));

        CipherFactory.Options options = new CipherFactory.Options(CipherFactory.Output.BASE64, "UTF-8", true, 128);
        String base64 = aes.encryptString("short", "591", options);
        android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
        assertEquals(16, aes.getFinalKey().length());
        assertNotEquals("short", aes.getFinalKey());
        assertEquals("591", aes.decryptString("short", base64, options));

        assertEquals("not-hex", aes.decryptString(KEY, "not-hex"));
    }

    @Test
    public void wrongKeyLeavesTheCipherTextAsItIs() {
        AesCipher aes = new AesCipher();
        String hex = aes.encryptString(KEY, "台北市信義區");
        assertEquals(hex, aes.decryptString("fedcba9876543210", hex));
    }
}
