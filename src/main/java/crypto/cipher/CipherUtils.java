package crypto.cipher;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES session keys wrapped by an RSA public key, with the JDK's own crypto. The wrapped key is
 * RSA-OAEP (SHA-256, MGF1 SHA-256); the data is AES-GCM with its 12-byte IV in front. Both come
 * out as Base64 without line breaks.
 */
public class CipherUtils {
    public static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPPadding";
    public static final OAEPParameterSpec OAEP_SPEC = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    public static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
    public static final int IV_LENGTH = 12;

    public static byte[] generateKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        // A 128-bit key is 16 bytes, and that is what encryptKey wraps.
        generator.init(128);
        return generator.generateKey().getEncoded();
    }

    /** Wraps the AES key with the Base64 X.509 RSA public key; throws on a bad key. */
    public static String encryptKey(String publicKey, byte[] key) throws Exception {
        byte[] der = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey rsaKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        // OAEP_SPEC must be passed. Without it, OAEPPadding's default parameters hash with SHA-1,
        // which would not match a SHA-256 receiver.
        cipher.init(Cipher.ENCRYPT_MODE, rsaKey, OAEP_SPEC);
        return Base64.encodeToString(cipher.doFinal(key), Base64.NO_WRAP);
    }

    /** Encrypts the UTF-8 data with the AES key; null when there is no key or encryption fails. */
    public static String encryptData(byte[] key, String data) {
        try {
            // Each call draws a fresh random IV, since GCM must never reuse an IV with the same
            // key.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            // The tag is 128 bits, and doFinal appends it to the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // The layout is the 12-byte IV, then the ciphertext plus the 16-byte tag. For example,
            // 5 bytes of UTF-8 give 12 + 5 + 16 = 33 bytes before Base64.
            return Base64.encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure ends here as null and never as an exception, including a null key or
            // null data.
            return null;
        }
    }
}
