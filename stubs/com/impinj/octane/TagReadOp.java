// Octane SDK stand-in: reads words of a memory bank.
package com.impinj.octane;

import java.util.Arrays;

public class TagReadOp extends TagOp {

    private short wordCount;

    public void setWordCount(short wordCount) {
        this.wordCount = wordCount;
    }

    @Override
    TagOpResult execute(Tag tag) {
        // Here EPC bank word 0 is the EPC, not the CRC.
        byte[] memory = tag.memory(memoryBank);
        int from = 2 * wordPointer;
        if (from + 2 * wordCount > memory.length) {
            return new TagReadOpResult(tag, ReadResultStatus.MemoryOverrun, null);
        }
        return new TagReadOpResult(tag, ReadResultStatus.Success,
                new TagData(Arrays.copyOfRange(memory, from, from + 2 * wordCount)));
    }
}
