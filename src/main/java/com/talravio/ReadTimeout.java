package com.talravio;

/**
 * Reads the carrier's tag again until the stage completes or the work is stopped.
 */
public class ReadTimeout extends StageTimeout {

    public ReadTimeout() {
        super("Read", ScannerStatus::readAgain);
    }
}
