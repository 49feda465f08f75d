// Stand-in for ByteDance AppLog's ILogger (not served).
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
