/*
 * Bundles log and metric items with the device identity into one serializable upload payload. The
 * identity is filled from static values when the bean is created, and the lists are set
 * afterwards.
 */
package com.pellalio.vcs.bean;

import com.pellalio.vcs.VcsServer;
import com.pellalio.vcs.log.VCSLoggerItemModel;
import com.pellalio.vcs.log.VCSMetricItemModel;
import com.pellalio.vcs.util.MMKVUtil;

import java.io.Serializable;
import java.util.List;

public class LoggerUploadBean implements Serializable {
    /**
     * Read once per instance at construction, so a later change to the static value does not reach
     * an existing bean.
     */
    private String device_id = MMKVUtil.ANDROID_ID;
    private int device_type = VcsServer.deviceType;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    private List<VCSLoggerItemModel> logs;
    private List<VCSMetricItemModel> metrics;

    public List<VCSLoggerItemModel> getLogs() {
        return logs;
    }

    /**
     * Null or empty input is ignored, so the previous list stays in place, or null if none was
     * set. setMetrics follows the same rule.
     */
    public void setLogs(List<VCSLoggerItemModel> logs) {
        if (logs == null || logs.isEmpty()) {
            return;
        }
        this.logs = logs;
    }

    public List<VCSMetricItemModel> getMetrics() {
        return metrics;
    }

    public void setMetrics(List<VCSMetricItemModel> metrics) {
        if (metrics == null || metrics.isEmpty()) {
            return;
        }
        this.metrics = metrics;
    }
}
