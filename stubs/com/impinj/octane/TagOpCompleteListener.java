// Octane SDK stand-in: takes the results of the tag operations that the reader ran.
package com.impinj.octane;

public interface TagOpCompleteListener {
    void onTagOpComplete(ImpinjReader reader, TagOpReport results);
}
