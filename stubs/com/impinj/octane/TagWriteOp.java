// Octane SDK stand-in: writes data into a memory bank.
package com.impinj.octane;

/**
 * Writes into simulated memory; Octane's reader writes the physical tag.
 */
public class TagWriteOp extends TagOp {

    private TagData data;

    public void setData(TagData data) {
        this.data = data;
    }

    @Override
    TagOpResult execute(Tag tag) {
        byte[] memory = tag.memory(memoryBank);
        int from = 2 * wordPointer;
        if (from + data.bytes.length > memory.length) {
            return new TagWriteOpResult(tag, WriteResultStatus.MemoryOverrun);
        }
        System.arraycopy(data.bytes, 0, memory, from, data.bytes.length);
        return new TagWriteOpResult(tag, WriteResultStatus.Success);
    }
}
