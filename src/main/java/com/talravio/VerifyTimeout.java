package com.talravio;

/**
 * Reads the written file name back again until the stage completes or the work is stopped.
 */
public class VerifyTimeout extends StageTimeout {

    public VerifyTimeout() {
        super("Verify", ScannerStatus::verifyAgain);
    }
}
