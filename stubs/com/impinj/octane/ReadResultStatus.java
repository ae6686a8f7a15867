// Octane SDK stand-in: the outcome of a read.
package com.impinj.octane;

public enum ReadResultStatus {
    Success, MemoryOverrun
}
