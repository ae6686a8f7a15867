package com.talravio;

import com.impinj.octane.OctaneSdkException;

import java.util.function.Predicate;

/**
 * Tries one stage of the work cycle again. Every 3 s, while it is not stopped and the stage's
 * counter says the stage has not completed, it puts the stage's sequence on the reader again.
 */
abstract class StageTimeout implements Runnable {

    private final String stage;
    private final Predicate<ScannerStatus> again;
    private volatile boolean stopped;

    StageTimeout(String stage, Predicate<ScannerStatus> again) {
        this.stage = stage;
        this.again = again;
    }

    public void doStop() {
        stopped = true;
    }

    @Override
    public void run() {
        ScannerStatus status = ScannerStatus.getInstance();
        try {
            while (true) {
                Thread.sleep(3000);
                if (stopped || !again.test(status)) {
                    return;
                }
                simplelog.Warning(stage + " timeout! " + stage + " again");
                RfidReader.PutOnReader(status.getSeq());
            }
        } catch (InterruptedException | OctaneSdkException ex) {
            simplelog.Exception(ex);
        }
    }
}
