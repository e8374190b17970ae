package com.pellalio.vcs.log;

/**
 * Lets the host app add to or replace entries before they are stored.
 */
public interface VCSLoggerManagerListener {
    VCSLoggerItemModel onLoggerExpand(VCSLoggerItemModel model);

    VCSMetricItemModel onMetricExpand(VCSMetricItemModel model);
}
