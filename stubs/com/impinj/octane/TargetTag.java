// Octane SDK stand-in: picks the tag a sequence runs on; only EPC targets are modelled.
package com.impinj.octane;

public class TargetTag {

    private MemoryBank memoryBank;
    private short bitPointer;
    private String data;

    public void setMemoryBank(MemoryBank memoryBank) {
        this.memoryBank = memoryBank;
    }

    public void setBitPointer(short bitPointer) {
        this.bitPointer = bitPointer;
    }

    public void setData(String data) {
        this.data = data;
    }

    boolean matches(Tag tag) {
        return memoryBank == MemoryBank.Epc && bitPointer == BitPointers.Epc
                && tag.getEpc().toHexString().startsWith(data.toUpperCase());
    }
}
