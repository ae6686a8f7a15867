// Octane SDK stand-in: an operation on one memory bank of a tag, from a word on.
package com.impinj.octane;

public abstract class TagOp {

    MemoryBank memoryBank;
    short wordPointer;

    public void setMemoryBank(MemoryBank memoryBank) {
        this.memoryBank = memoryBank;
    }

    public void setWordPointer(short wordPointer) {
        this.wordPointer = wordPointer;
    }

    /** Acts on the tag memory; a word range past the bank gives an overrun. */
    abstract TagOpResult execute(Tag tag);
}
