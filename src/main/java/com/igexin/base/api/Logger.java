/*
 * Declares a file logger and a Builder for it. The Builder collects a path template and an enabled
 * flag, and each build call creates a new LogFile with them.
 */
package com.igexin.base.api;

import com.igexin.base.filelog.LogFile;

/**
 * 写入文件的日志
 */
public interface Logger {
    void enableLog(boolean enable);

    void log(String message);

    final class Builder {
        private String path;
        private boolean enabled;

        public final Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public final Builder enableLog(boolean enable) {
            this.enabled = enable;
            return this;
        }

        /**
         * With no setter called, build passes a null path and false.
         */
        public final Logger build() {
            LogFile logFile = new LogFile();
            logFile.pathTemplate = path;
            logFile.enableLog(enabled);
            return logFile;
        }
    }
}
