package com.talravio;

/**
 * Stages of one work cycle.
 */
public enum ProcessState {
    Reading, Writing, Verifying, Done
}
