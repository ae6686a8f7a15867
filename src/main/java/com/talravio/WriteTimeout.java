package com.talravio;

/**
 * Writes the file name into the tag again until the stage completes or the work is stopped.
 */
public class WriteTimeout extends StageTimeout {

    public WriteTimeout() {
        super("Write", ScannerStatus::writeAgain);
    }
}
