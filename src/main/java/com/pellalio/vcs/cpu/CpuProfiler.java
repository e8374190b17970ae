package com.pellalio.vcs.cpu;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Measures CPU use between start() and stop() from /proc: the whole system from /proc/stat and
 * this process from /proc/self/stat. Values are percentages; 0 where /proc is not readable.
 */
public class CpuProfiler {
    private long[] startSystem, stopSystem;
    private long startApp, stopApp;

    public void start() {
        startSystem = readSystem();
        startApp = readApp();
    }

    public void stop() {
        stopSystem = readSystem();
        stopApp = readApp();
    }

    public float getCpuSystem() {
        long total = totalDelta();
        if (total <= 0) return 0;
        long idle = stopSystem[1] - startSystem[1];
        return (total - idle) * 100f / total;
    }

    public float getCpuApp() {
        long total = totalDelta();
        if (total <= 0) return 0;
        return (stopApp - startApp) * 100f / total;
    }

    private long totalDelta() {
        if (startSystem == null || stopSystem == null) return 0;
        return stopSystem[0] - startSystem[0];
    }

    /**
     * {total jiffies, idle jiffies} from the "cpu" line, or null.
     */
    private static long[] readSystem() {
        String line = readLine("/proc/stat");
        if (line == null || !line.startsWith("cpu ")) return null;
        String[] f = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < f.length; i++) {
            total += Long.parseLong(f[i]);
        }
        // idle + iowait
        return new long[]{total, Long.parseLong(f[4]) + Long.parseLong(f[5])};
    }

    /**
     * utime + stime of this process in jiffies, or 0.
     */
    private static long readApp() {
        String line = readLine("/proc/self/stat");
        if (line == null) return 0;
        // Fields after the ")" that closes the process name; utime and stime are fields 14 and 15.
        String[] f = line.substring(line.lastIndexOf(')') + 2).split("\\s+");
        return Long.parseLong(f[11]) + Long.parseLong(f[12]);
    }

    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
