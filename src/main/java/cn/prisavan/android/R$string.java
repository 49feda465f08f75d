package cn.prisavan.android;

/**
 * String resource id. It must match the generated resource table.
 */
public final class R$string {
    public static final int app_name = 2131886167;

    private R$string() {
    }
}
