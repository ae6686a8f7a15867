// Octane SDK stand-in: the result of one operation, with its tag.
package com.impinj.octane;

public class TagOpResult {

    private final Tag tag;

    TagOpResult(Tag tag) {
        this.tag = tag;
    }

    public Tag getTag() {
        return tag;
    }
}
