/*
 * Turns an event JSONObject into an envelope holding a wrapped session key, the key version and
 * the encrypted payload, with one manager per string key kept in a static map. encryptEvent reads
 * the secret key from the config and reuses or looks up a cipher suite whose asymmetric and
 * symmetric algorithm names equal the key's. It then wraps a new session key and encrypts the
 * event text with it. Any missing input, empty result or exception returns the original object
 * unchanged.
 */
package analytics.crypto;

import android.text.TextUtils;

import crypto.cipher.CipherSuite;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.encrypt.TDSecreteKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EncryptManager {
    private final TDConfig config;
    private final List<CipherSuite> encryptors = new ArrayList();
    private CipherSuite currentEncryptor;
    private static final Map<String, EncryptManager> instances = new HashMap();

    /**
     * Returns null when getOrCreate has not yet run for this key.
     */
    public static EncryptManager getInstance(String key) {
        synchronized (instances) {
            return instances.get(key);
        }
    }

    /**
     * The config is stored only when the key is first seen; later calls with another config get
     * the existing manager unchanged.
     */
    public static EncryptManager getOrCreate(String key, TDConfig config) {
        synchronized (instances) {
            EncryptManager exist = instances.get(key);
            if (exist == null) {
                exist = new EncryptManager(config);
                instances.put(key, exist);
            }
            return exist;
        }
    }

    private EncryptManager(TDConfig config) {
        this.config = config;
        this.encryptors.add(new HybridCipher());
    }

    /**
     * A null encryptor, a missing public key or blank algorithm names all count as no match.
     */
    boolean isMatching(CipherSuite encryptor, TDSecreteKey secreteKey) {
        return encryptor != null && !isKeyMissing(secreteKey) && !isIncomplete(encryptor) && encryptor.asymmetricAlgorithm().equals(secreteKey.asymmetricEncryption) && encryptor.symmetricAlgorithm().equals(secreteKey.symmetricEncryption);
    }

    private boolean isIncomplete(CipherSuite encryptor) {
        return TextUtils.isEmpty(encryptor.asymmetricAlgorithm()) || TextUtils.isEmpty(encryptor.symmetricAlgorithm());
    }

    private boolean isKeyMissing(TDSecreteKey secreteKey) {
        return secreteKey == null || TextUtils.isEmpty(secreteKey.publicKey);
    }

    CipherSuite findEncryptor(TDSecreteKey secreteKey) {
        if (!isKeyMissing(secreteKey)) {
            for (CipherSuite encryptor : this.encryptors) {
                if (encryptor != null && isMatching(encryptor, secreteKey)) {
                    return encryptor;
                }
            }
        }
        return null;
    }

    public JSONObject encryptEvent(JSONObject src) {
        try {
            if (this.config == null) {
                return src;
            }
            TDSecreteKey secreteKey = this.config.getSecreteKey();
            if (isKeyMissing(secreteKey)) {
                return src;
            }
            // The cached suite is kept across calls and is searched for again only when the
            // configured key's algorithms no longer match it.
            if (!isMatching(this.currentEncryptor, secreteKey)) {
                this.currentEncryptor = findEncryptor(secreteKey);
            }
            if (this.currentEncryptor == null) {
                return src;
            }
            String publicKey = secreteKey.publicKey;
            if (publicKey.startsWith("EC:")) {
                // Strips everything up to the first colon, so "EC:abc" becomes "abc".
                publicKey = publicKey.substring(publicKey.indexOf(":") + 1);
            }
            // Wrapping must come before encrypt, because it creates the session key the
            // payload is encrypted with.
            String encryptedKey = this.currentEncryptor.wrapSessionKey(publicKey);
            if (TextUtils.isEmpty(encryptedKey)) {
                return src;
            }
            String encryptedPayload = this.currentEncryptor.encrypt(src.toString());
            if (TextUtils.isEmpty(encryptedPayload)) {
                return src;
            }
            JSONObject json = new JSONObject();
            // The returned object replaces src entirely; src appears only inside the encrypted
            // payload.
            json.put("ekey", encryptedKey);
            json.put("pkv", secreteKey.version);
            json.put("payload", encryptedPayload);
            return json;
        } catch (Exception e) {
            return src;
        }
    }
}
