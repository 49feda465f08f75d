package analytics.crypto;

public class HybridCipher implements LoadListener {
    byte[] sessionKey;
    String encryptedKey;

    @Override
    public String symmetricAlgorithm() {
        return "AES";
    }

    @Override
    public String encryptPayload(String payload) {
        return CipherUtils.encryptData(sessionKey, payload);
    }

    @Override
    public String asymmetricAlgorithm() {
        return "RSA";
    }

    /**
     * Each call creates a fresh session key, which encryptPayload then uses, so this must run
     * before encryptPayload. Any failure returns null.
     */
    @Override
    public String wrapKey(String publicKey) {
        try {
            sessionKey = CipherUtils.generateKey();
            encryptedKey = CipherUtils.wrapKey(publicKey, sessionKey);
            return encryptedKey;
        } catch (Exception e) {
            return null;
        }
    }
}
