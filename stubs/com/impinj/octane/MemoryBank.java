// Octane SDK stand-in: the tag memory banks used here.
package com.impinj.octane;

public enum MemoryBank {
    Epc, User
}
