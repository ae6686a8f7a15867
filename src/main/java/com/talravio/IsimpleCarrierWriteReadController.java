/*
 * Callback contract telling an implementer that a connection was lost.
 */
package com.talravio;

public interface IsimpleCarrierWriteReadController {
    void ConnectionLost();
}
