/*
 * Pairs symmetric and asymmetric algorithm names with key wrapping and encryption.
 */
package crypto.cipher;

public interface CipherSuite {
    public String symmetricAlgorithm();

    public String encrypt(String input);

    public String asymmetricAlgorithm();

    public String wrapSessionKey(String publicKey);
}
