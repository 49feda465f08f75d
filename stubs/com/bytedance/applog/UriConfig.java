// Stand-in for ByteDance AppLog's UriConfig (not served): the report domain.
package com.bytedance.applog;

public class UriConfig {
    final String domain;

    private UriConfig(String domain) {
        this.domain = domain;
    }

    /**
     * sendUrls is ignored here.
     */
    public static UriConfig createByDomain(String domain, String[] sendUrls) {
        return new UriConfig(domain);
    }
}
