// Octane SDK stand-in: operations that the reader runs on a tag, a number of times.
package com.impinj.octane;

import java.util.ArrayList;

public class TagOpSequence {

    ArrayList<TagOp> ops;
    short executionCount;
    short executionsLeft;
    SequenceState state;
    TargetTag targetTag;
    private int id;

    public ArrayList<TagOp> getOps() {
        return ops;
    }

    public void setOps(ArrayList<TagOp> ops) {
        this.ops = ops;
    }

    public void setExecutionCount(short executionCount) {
        this.executionCount = executionCount;
    }

    public void setState(SequenceState state) {
        this.state = state;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTargetTag(TargetTag targetTag) {
        this.targetTag = targetTag;
    }
}
