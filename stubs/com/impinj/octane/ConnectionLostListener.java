// Octane SDK stand-in: told when the reader connection is lost.
package com.impinj.octane;

public interface ConnectionLostListener {
    void onConnectionLost(ImpinjReader reader);
}
