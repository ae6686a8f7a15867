// Octane SDK stand-in: the results of the operations run in one round.
package com.impinj.octane;

import java.util.List;

public class TagOpReport {

    private final List<TagOpResult> results;

    TagOpReport(List<TagOpResult> results) {
        this.results = results;
    }

    public List<TagOpResult> getResults() {
        return results;
    }
}
