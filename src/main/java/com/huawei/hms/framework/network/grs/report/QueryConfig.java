package com.huawei.hms.framework.network.grs.report;

import java.util.List;

/**
 * The GRS server config: the server addresses, the two request paths and the query timeout.
 */
public class QueryConfig {
    private List<String> grsUrls;

    private String appPathFormat;

    private String plainPath;

    private int timeoutSeconds;

    public List<String> getGrsUrls() {
        return grsUrls;
    }

    public void setGrsUrls(List<String> grsUrls) {
        this.grsUrls = grsUrls;
    }

    /**
     * @return the path after a server address for the app's query; {@code %s} is the app name
     */
    public String getAppPathFormat() {
        return appPathFormat;
    }

    public void setAppPathFormat(String appPathFormat) {
        this.appPathFormat = appPathFormat;
    }

    public String getPlainPath() {
        return plainPath;
    }

    public void setPlainPath(String plainPath) {
        this.plainPath = plainPath;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }
}
