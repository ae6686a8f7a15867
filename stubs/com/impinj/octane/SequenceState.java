// Octane SDK stand-in: the state of a tag operation sequence.
package com.impinj.octane;

public enum SequenceState {
    Active
}
