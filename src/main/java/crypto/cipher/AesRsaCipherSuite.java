/*
 * Encrypts with AES under a session key that wrapSessionKey generates and wraps with the given RSA
 * public key. wrapSessionKey must run first, because encrypt uses the aesKey it stores.
 */
package crypto.cipher;

public class AesRsaCipherSuite implements CipherSuite {
    String encryptedKey;
    byte[] aesKey;

    @Override
    public String symmetricAlgorithm() {
        return "AES";
    }

    @Override
    public String encrypt(String input) {
        return CipherUtils.encryptData(aesKey, input);
    }

    @Override
    public String asymmetricAlgorithm() {
        return "RSA";
    }

    @Override
    public String wrapSessionKey(String publicKey) {
        try {
            aesKey = CipherUtils.generateKey();
            encryptedKey = CipherUtils.encryptKey(publicKey, aesKey);
        } catch (Exception e) {
            return null;
        }
        return encryptedKey;
    }
}
