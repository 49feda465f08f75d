// Stand-in for ThinkingData's secret-key holder (the SDK is not served): the public key and its algorithms.
package cn.thinkingdata.android.encrypt;

public class TDSecreteKey {
    public String publicKey;
    public int version;
    public String symmetricEncryption;
    public String asymmetricEncryption;
}
