package app.common.security.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.core.Logger;

/** Deterministic AES-128 (ECB, PKCS5) with Base64 text: equal inputs give equal outputs. */
public class Crypto {
    private final SecretKeySpec key;

    public Crypto(String key) {
        this.key = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    public String encrypt(byte[] plain) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain), Base64.DEFAULT);
        } catch (Exception e) {
            Logger.error("Crypto", String.valueOf(e));
            return "";
        }
    }

    /** The plain text, or "" when the input is not a cipher text of this key. */
    public String decrypt(String base64) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error("Crypto", String.valueOf(e));
            return "";
        }
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher;
    }
}
