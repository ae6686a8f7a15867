// Octane SDK stand-in: the result of a write.
package com.impinj.octane;

public class TagWriteOpResult extends TagOpResult {

    private final WriteResultStatus result;

    TagWriteOpResult(Tag tag, WriteResultStatus result) {
        super(tag);
        this.result = result;
    }

    public WriteResultStatus getResult() {
        return result;
    }
}
