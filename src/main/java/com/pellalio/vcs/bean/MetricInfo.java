package com.pellalio.vcs.bean;

import java.io.Serializable;

/**
 * Parts of a metric snapshot (VCSMetricItemModel). The SDK fills none of them yet.
 */
public class MetricInfo {
    public static class LocalAudio implements Serializable {
    }

    public static class LocalVideo implements Serializable {
    }

    public static class LocalShare implements Serializable {
    }

    public static class RemoteAudio implements Serializable {
    }

    public static class RemoteVideo implements Serializable {
    }

    public static class RemoteShare implements Serializable {
    }

    public static class NetWork implements Serializable {
    }

    public static class Device implements Serializable {
    }
}
