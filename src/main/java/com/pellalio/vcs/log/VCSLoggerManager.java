/*
 * Holds the logging setup as a process-wide singleton and passes log and metric records to
 * MMKVUtil, which stores and uploads them. startLogger must run first: it records the domain and
 * key, creates the single-thread executor and initializes MMKVUtil storage. Records are appended
 * on the caller's thread. triggerUpload queues MMKVUtil.upload on that executor, so uploads run
 * one at a time in the order they were queued.
 */
package com.pellalio.vcs.log;

import com.pellalio.vcs.VcsServer;
import com.pellalio.vcs.util.MMKVUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VCSLoggerManager {
    private static VCSLoggerManager instance;
    private VCSLoggerManager() {
    }

    private VCSLoggerManagerListener vcsLoggerManagerListener;

    private String domainUrl, secretKey;

    public String getDomainUrl() {
        if (domainUrl != null && !domainUrl.isEmpty() && domainUrl.length() > 1 && domainUrl.endsWith("/")) {
            return domainUrl.substring(0, domainUrl.length() - 1);
        }
        return domainUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setVcsLoggerManagerListener(VCSLoggerManagerListener vcsLoggerManagerListener) {
        this.vcsLoggerManagerListener = vcsLoggerManagerListener;
    }

    public VCSLoggerManagerListener getVcsLoggerManagerListener() {
        return vcsLoggerManagerListener;
    }

    public void startLogger(String domainUrl, String secretKey,
                            VCSLoggerManagerListener vcsLoggerManagerListener) {
        this.domainUrl = domainUrl;
        this.secretKey = secretKey;
        this.vcsLoggerManagerListener = vcsLoggerManagerListener;
        mThreadPool = Executors.newSingleThreadExecutor();
        VcsServer.refreshTokenTime = 0;
        MMKVUtil.getInstance().init(VcsServer.getInstance().getApplication(), VcsServer.androidId);
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, so later
     * calls return without synchronizing.
     */
    public static VCSLoggerManager getInstance() {
        if (instance == null) {
            synchronized (VCSLoggerManager.class) {
                if (instance == null) {
                    instance = new VCSLoggerManager();
                }
            }
        }
        return instance;
    }


    private ExecutorService mThreadPool;


    /**
     * Replaces only the URL; the key, listener and executor set by startLogger stay as they are.
     */
    public void changeDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }


    public void appendLogger(VCSLoggerItemModel vcsLoggerItemModel) {
        MMKVUtil.getInstance().appendLogger(vcsLoggerItemModel);
    }

    public void appendMetric(VCSMetricItemModel vcsMetricItemModel) {
        MMKVUtil.getInstance().appendMetric(vcsMetricItemModel);
    }

    boolean enableUpload = true;

    public void triggerUpload() {
        if (enableUpload) {
            VcsServer.getInstance().resetLoggerSec();
            // Before startLogger has created the executor, the logger timer is still reset but no
            // upload is queued.
            ExecutorService mThreadPool = this.mThreadPool;
            if (mThreadPool != null) {
                mThreadPool.execute(() -> {
                    MMKVUtil.getInstance().upload();
                });
            }
        }
    }


    /**
     * Turning uploads back on queues an upload at once; turning them off stops later triggerUpload
     * calls from doing anything.
     */
    public void enableUploadLogs(boolean enable) {
        this.enableUpload = enable;
        if (enableUpload) {
            triggerUpload();
        }
    }


    public void clearAll() {
        MMKVUtil.getInstance().clearAll();
    }

    public String getVersion() {
        return "1.0.0";
    }
}
