// Octane SDK stand-in: the outcome of a write.
package com.impinj.octane;

public enum WriteResultStatus {
    Success, MemoryOverrun
}
