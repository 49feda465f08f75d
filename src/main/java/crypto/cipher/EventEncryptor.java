/*
 * Encrypts event JSON, with one instance per token kept in a static map under its lock.
 * encryptPayload reads the config's secret key and keeps or reselects a cipher whose algorithm
 * names match that key. It then wraps a fresh session key with the public key, encrypts the
 * payload, and returns an envelope holding ekey, pkv and payload. A missing key, an unmatched
 * cipher, an empty result or an exception all return the original payload.
 */
package crypto.cipher;

import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.encrypt.TDSecreteKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventEncryptor {
    private static final Map<String, EventEncryptor> instances = new HashMap<>();

    /**
     * Returns null when getOrCreate has not yet registered this token.
     */
    public static EventEncryptor getInstance(String instanceToken) {
        synchronized (instances) {
            return instances.get(instanceToken);
        }
    }

    /**
     * The check and the insert share one lock, so concurrent callers for the same token get one
     * instance. A later call with a different config for an existing token keeps the first config.
     */
    public static EventEncryptor getOrCreate(String instanceToken, TDConfig publicKeyProvider) {
        synchronized (instances) {
            EventEncryptor eventEncryptor = instances.get(instanceToken);
            if (eventEncryptor == null) {
                eventEncryptor = new EventEncryptor(publicKeyProvider);
                instances.put(instanceToken, eventEncryptor);
            }
            return eventEncryptor;
        }
    }

    private final TDConfig config;
    /**
     * The cached cipher starts null and is replaced whenever it no longer matches the current
     * key's algorithm names.
     */
    private CipherSuite cipher;

    private final List<CipherSuite> ciphers = new ArrayList<>();

    private EventEncryptor(TDConfig config) {
        this.config = config;

        // Add new CipherSuite in order of precedence here:
        ciphers.add(new AesRsaCipherSuite());
    }

    private boolean isCipherInvalid(CipherSuite cipher) {
        return TextUtils.isEmpty(cipher.asymmetricAlgorithm()) || TextUtils.isEmpty(cipher.symmetricAlgorithm());
    }

    private boolean isKeyMissing(TDSecreteKey secreteKey) {
        // No secret key, or no non-empty public key
        return secreteKey == null || TextUtils.isEmpty(secreteKey.publicKey);
    }

    /**
     * Returns the first matching entry, so list order sets precedence. With only AesRsaCipherSuite
     * registered, a key naming anything other than RSA and AES yields null.
     */
    CipherSuite selectCipher(TDSecreteKey secreteKey) {
        if (isKeyMissing(secreteKey)) {
            return null;
        }

        for (CipherSuite cipher : ciphers) {
            if (cipher != null && isCipherUsable(cipher, secreteKey)) {
                return cipher;
            }
        }

        return null;
    }

    public JSONObject encryptPayload(JSONObject payload) {
        try {
            if (config == null) {
                return payload;
            }

            TDSecreteKey secreteKey = config.getSecreteKey();
            if (isKeyMissing(secreteKey)) {
                return payload;
            }

            // On the first call cipher is null, which isCipherUsable rejects, so a cipher is
            // selected here.
            if (!isCipherUsable(cipher, secreteKey)) {
                cipher = selectCipher(secreteKey);
            }

            if (cipher == null) {
                return payload;
            }

            String publicKey = secreteKey.publicKey;

            if (publicKey.startsWith("EC:")) {
                // 去掉 "EC:" 前缀
                publicKey = publicKey.substring(publicKey.indexOf(":") + 1);
            }

            // Every call wraps a new session key before encrypt runs, because encrypt depends on
            // the key this step stores in the cipher.
            String encryptedKey = cipher.wrapSessionKey(publicKey);

            if (TextUtils.isEmpty(encryptedKey)) {
                return payload;
            }

            String encryptedPayload = cipher.encrypt(payload.toString());

            if (TextUtils.isEmpty(encryptedPayload)) {
                return payload;
            }

            JSONObject ret = new JSONObject();
            ret.put("ekey", encryptedKey);
            ret.put("pkv", secreteKey.version);
            ret.put("payload", encryptedPayload);

            return ret;
        } catch (Exception e) {
            return payload;
        }
    }

    /**
     * Both algorithm names must equal the key's strings exactly, with case mattering.
     */
    boolean isCipherUsable(CipherSuite cipher, TDSecreteKey secreteKey) {
        return cipher != null &&
                !isKeyMissing(secreteKey) &&
                !isCipherInvalid(cipher) &&
                cipher.asymmetricAlgorithm().equals(secreteKey.asymmetricEncryption) &&
                cipher.symmetricAlgorithm().equals(secreteKey.symmetricEncryption);
    }
}
