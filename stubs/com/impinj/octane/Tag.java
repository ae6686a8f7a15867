// Octane SDK stand-in: a tag in the field: its EPC and 32 words of User memory.
package com.impinj.octane;

public class Tag {

    private final TagData epc;
    private final byte[] user = new byte[64];

    public Tag(TagData epc) {
        this.epc = epc;
    }

    public TagData getEpc() {
        return epc;
    }

    /** The EPC bank is modelled as the EPC alone. */
    byte[] memory(MemoryBank bank) {
        return bank == MemoryBank.User ? user : epc.bytes;
    }
}
