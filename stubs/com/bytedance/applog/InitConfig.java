// Stand-in for ByteDance AppLog's InitConfig (not served): the settings AppLog.init reads.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    UriConfig uriConfig;
    boolean abEnable;
    boolean autoStart = true;
    boolean logEnable;
    ILogger logger;
    boolean clearAbOnUserChange;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(UriConfig uriConfig) { this.uriConfig = uriConfig; }
    public void setAbEnable(boolean enable) { this.abEnable = enable; }
    public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }
    public void setLogEnable(boolean enable) { this.logEnable = enable; }
    public void setLogger(ILogger logger) { this.logger = logger; }
    public void clearABCacheOnUserChange(boolean clear) { this.clearAbOnUserChange = clear; }
    // Device-identifier and collection switches: this replacement collects none of them.
    public void setAutoTrackEnabled(boolean enable) { }
    public void setMacEnable(boolean enable) { }
    public void setImeiEnable(boolean enable) { }
    public void setOaidEnabled(boolean enable) { }
    public void setAndroidIdEnabled(boolean enable) { }
    public void setIccIdEnabled(boolean enable) { }
    public void setGaidEnabled(boolean enable) { }
    public void setOperatorInfoEnabled(boolean enable) { }
}
