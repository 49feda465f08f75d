package analytics.crypto;

import crypto.cipher.CipherSuite;
import crypto.cipher.CipherUtils;

public class HybridCipher implements CipherSuite {
    byte[] sessionKey;
    String encryptedKey;

    @Override
    public String symmetricAlgorithm() {
        return "AES";
    }

    @Override
    public String encrypt(String payload) {
        return CipherUtils.encryptData(sessionKey, payload);
    }

    @Override
    public String asymmetricAlgorithm() {
        return "RSA";
    }

    /**
     * Each call creates a fresh session key, which encrypt then uses, so this must run
     * before encrypt. Any failure returns null.
     */
    @Override
    public String wrapSessionKey(String publicKey) {
        try {
            sessionKey = CipherUtils.generateKey();
            encryptedKey = CipherUtils.encryptKey(publicKey, sessionKey);
            return encryptedKey;
        } catch (Exception e) {
            return null;
        }
    }
}
