/*
 * Holds a list of WorkMode entries and a total in seconds, both set once by the constructor and
 * only read back afterwards.
 */
package com.app.floatingapptimer.com.model;

import java.util.List;

/**
 * All focus sessions, newest first, and their total seconds.
 */
public class WorkModeHistory {
    List<WorkMode> workModeList;
    /**
     * Passed in rather than summed from the list, so this class does not keep the two in step.
     */
    long totalProductivitySeconds;

    public WorkModeHistory(List<WorkMode> workModeList, long totalProductivitySeconds) {
        this.workModeList = workModeList;
        this.totalProductivitySeconds = totalProductivitySeconds;
    }

    public List<WorkMode> getWorkModeList() {
        return workModeList;
    }

    public long getTotalProductivitySeconds() {
        return totalProductivitySeconds;
    }
}
