package com.pellalio.vcs.cpu.core.data;

import java.util.LinkedHashMap;

/**
 * Time In State.
 */
public class TimeInState {
    public static final TimeInState EMPTY = new TimeInState();
    // <Frequency, Time(n x 10ms)>
    private final LinkedHashMap<Long, Long> frequencyTimes = new LinkedHashMap<>();

    public void setTime(long frequency, long time) {
        frequencyTimes.put(frequency, time);
    }

    /**
     * A frequency that was never set counts as 0.
     */
    public long getTimeOfFrequency(long frequency) {
        Long time = frequencyTimes.get(frequency);
        return (time == null) ? 0 : time;
    }

    /**
     * Get Time Spent to this CPU
     * @return (ms)
     */
    public long spendTime() {
        long time = 0;
        for (Long value : frequencyTimes.values()) {
            time += value * 10;
        }
        return time;
    }
}
