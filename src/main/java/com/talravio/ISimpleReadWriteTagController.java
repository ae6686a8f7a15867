/*
 * Contract for controllers that take process-state updates and report an integer ID.
 */
package com.talravio;

interface ISimpleReadWriteTagController {
    void UpdateState(ProcessState processState);

    int GetControllerID();
}
