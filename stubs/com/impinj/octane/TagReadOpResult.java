// Octane SDK stand-in: the result of a read, with the words read.
package com.impinj.octane;

public class TagReadOpResult extends TagOpResult {

    private final ReadResultStatus result;
    private final TagData data;

    TagReadOpResult(Tag tag, ReadResultStatus result, TagData data) {
        super(tag);
        this.result = result;
        this.data = data;
    }

    public ReadResultStatus getResult() {
        return result;
    }

    public TagData getData() {
        return data;
    }
}
