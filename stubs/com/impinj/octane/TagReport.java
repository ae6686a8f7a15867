// Octane SDK stand-in: the tags seen in one round.
package com.impinj.octane;

import java.util.List;

public class TagReport {

    private final List<Tag> tags;

    TagReport(List<Tag> tags) {
        this.tags = tags;
    }

    public List<Tag> getTags() {
        return tags;
    }
}
