/*
 * Holds the time recorded at each frequency for one CPU index, which is -1 unless set, keeping
 * frequencies in the order they were first added. setTime replaces any earlier time for the same
 * frequency. totalTime adds up all the stored times without scaling them and returns 0 when none
 * are stored.
 */
package com.pellalio.vcs.cpu.core.data;

import java.util.LinkedHashMap;

/**
 * CPU Time In State.
 */
public class ProcCpuTimeInState {
    // CPU Index.
    private int cpuIndex = -1;
    // CPU Frequency Times.
    // <Frequency, Time>
    private final LinkedHashMap<Long, Long> frequencyTimes = new LinkedHashMap<>();

    public ProcCpuTimeInState() {
    }

    public ProcCpuTimeInState(int cpuIndex) {
        this.cpuIndex = cpuIndex;
    }

    public void setTime(long frequency, long time) {
        frequencyTimes.put(frequency, time);
    }

    public long totalTime() {
        long time = 0;
        for (Long value : frequencyTimes.values()) {
            time += value;
        }
        return time;
    }
}
