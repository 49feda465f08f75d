/*
 * Robolectric tests that run the same checks against EventEncryptor and EncryptManager, each
 * obtained by TDConfig name through getOrCreate. config() registers an RSA public key and a
 * symmetric algorithm name under a name. decrypt() reverses the sealed form with the private half
 * of a key pair made once for the class: it unwraps the AES key from ekey with RSA-OAEP, then
 * opens the payload as AES-GCM with the IV in front. The last test checks Base64Decoder against
 * Android's encoder.
 */
package analytics.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.util.Base64;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.encrypt.TDSecreteKey;

import crypto.cipher.CipherUtils;
import crypto.cipher.EventEncryptor;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.function.BiFunction;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayloadEncryptionTest {
    private static final KeyPair RSA = rsa();

    private static KeyPair rsa() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers the config under appId with key version 3, which the tests expect back as pkv. The
     * lambdas look it up again by appId with a null URL.
     */
    private static TDConfig config(String appId, String publicKey, String symmetric) {
        TDSecreteKey key = new TDSecreteKey();
        key.publicKey = publicKey;
        key.version = 3;
        key.symmetricEncryption = symmetric;
        key.asymmetricEncryption = "RSA";
        TDConfig config = TDConfig.getInstance(RuntimeEnvironment.getApplication(), appId, "https://td.invalid");
        config.setSecreteKey(key);
        return config;
    }

    private static String publicKey() {
        return Base64.encodeToString(RSA.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Both twins, by the name of the config they are made for. */
    private static final BiFunction<String, JSONObject, JSONObject> EVENT_ENCRYPTOR =
            (token, json) -> EventEncryptor.getOrCreate(token, TDConfig.getInstance(RuntimeEnvironment.getApplication(), token, null)).encryptPayload(json);
    private static final BiFunction<String, JSONObject, JSONObject> ENCRYPT_MANAGER =
            (token, json) -> EncryptManager.getOrCreate(token, TDConfig.getInstance(RuntimeEnvironment.getApplication(), token, null)).encryptEvent(json);

    private static String decrypt(JSONObject sealed) throws Exception {
        Cipher rsa = Cipher.getInstance(CipherUtils.RSA_TRANSFORMATION);
        rsa.init(Cipher.DECRYPT_MODE, RSA.getPrivate(), CipherUtils.OAEP_SPEC);
        // ekey holds the AES key wrapped with the public key, so only the private key opens it.
        byte[] aesKey = rsa.doFinal(Base64.decode(sealed.getString("ekey"), Base64.DEFAULT));
        byte[] data = Base64.decode(sealed.getString("payload"), Base64.DEFAULT);
        Cipher aes = Cipher.getInstance(CipherUtils.AES_TRANSFORMATION);
        // The first IV_LENGTH bytes of the payload are the IV, and the rest is ciphertext with its
        // 128-bit tag, which doFinal checks.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                new GCMParameterSpec(128, data, 0, CipherUtils.IV_LENGTH));
        return new String(aes.doFinal(data, CipherUtils.IV_LENGTH, data.length - CipherUtils.IV_LENGTH), StandardCharsets.UTF_8);
    }

    @Test
    public void payloadIsSealedWithAFreshKeyThatThePrivateKeyOpens() throws Exception {
        for (BiFunction<String, JSONObject, JSONObject> encryptor : Arrays.asList(EVENT_ENCRYPTOR, ENCRYPT_MANAGER)) {
            JSONObject event = new JSONObject().put("#event_name", "level_up").put("lv", 4);
            // The public key is configured with an "EC:" prefix, and sealing still works under it.
            config("ok", "EC:" + publicKey(), "AES");
            JSONObject first = encryptor.apply("ok", event);
            JSONObject second = encryptor.apply("ok", event);
            assertEquals(3, first.getInt("pkv"));
            assertEquals(event.toString(), decrypt(first));
            assertEquals(event.toString(), decrypt(second));
            // Each call wraps a new AES key, so the two ekey values differ even for an identical
            // event.
            assertNotEquals(first.getString("ekey"), second.getString("ekey"));
        }
    }

    @Test
    public void withoutAUsableKeyThePayloadGoesOutAsIs() throws Exception {
        // Three configs that cannot seal: one with an empty key, one that asks for SM4, and one
        // whose key string is not a usable RSA key. The token "unset" is never passed to config().
        config("none", "", "AES");
        config("algo", publicKey(), "SM4");
        config("bad", "bm90IGEga2V5", "AES");
        for (BiFunction<String, JSONObject, JSONObject> encryptor : Arrays.asList(EVENT_ENCRYPTOR, ENCRYPT_MANAGER)) {
            for (String token : new String[] {"none", "algo", "bad", "unset"}) {
                JSONObject event = new JSONObject().put("lv", 1);
                // assertSame demands the very same object back rather than an equal copy, and the
                // token serves as the failure message.
                assertSame(token, event, encryptor.apply(token, event));
            }
        }
    }

    @Test
    public void base64DecoderSkipsPaddingAndWhitespace() {
        // Because 7 and 256 share no factor, i*7 cast to byte hits each of the 256 byte values
        // exactly once.
        byte[] data = new byte[256];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        // Lengths 0 to 4 cover every padding case (none, "==" and "="), and 256 bytes give a
        // line-wrapped encoding.
        for (int length : new int[] {0, 1, 2, 3, 4, 256}) {
            byte[] part = Arrays.copyOf(data, length);
            String encoded = Base64.encodeToString(part, Base64.DEFAULT); // padded, line-wrapped
            assertArrayEquals(part, Base64Decoder.decodeString(encoded));
            // A leading space and a non-Base64 character are put in front, and decodeChars must
            // skip both and still return the same bytes.
            assertArrayEquals(part, Base64Decoder.decodeChars((" \u4e2d" + encoded).toCharArray()));
        }
    }
}
