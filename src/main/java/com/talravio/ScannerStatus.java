package com.talravio;

import com.impinj.octane.ImpinjReader;
import com.impinj.octane.MemoryBank;
import com.impinj.octane.OctaneSdkException;
import com.impinj.octane.SequenceState;
import com.impinj.octane.TagOpSequence;
import com.impinj.octane.TagReadOp;

import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Scanner status object is the shared singleton
 * that keeps track of the following items
 * <p>
 * <p>
 * hasRead,
 * a boolean value to tell if the tag it connected with has been successfully read
 * <p>
 * fileName,
 * the name of the file it carries
 * <p>
 * targetEpc
 * the EPC code of the targeted tag
 * <p>
 * validateCount,
 * A counter that lets validateHasRead succeed only once
 * until the next reset
 * <p>
 */
public class ScannerStatus {

    // Fields
    // Tag state
    private volatile boolean hasRead;
    private String fileName;

    // Impinj reader
    private ImpinjReader impinjReader;
    private TagOpSequence seq;
    /**
     * Gates validateHasRead: 0 allows one success, and reset sets it back to 0.
     */
    private AtomicInteger validateCount;
    private AtomicInteger writeCount;
    // Singleton
    private static ScannerStatus scannerStatus;
    // Write
    private String targetEpc;
    private boolean hasWritten;
    private WriteTimeout writeTimeout;

    // Verify
    private boolean hasVerified;
    private VerifyTimeout verifyTimeout;

    // Read Timeout
    private ReadTimeout readTimeout;

    //Counts
    private AtomicInteger readCount;
    private AtomicInteger verifyCount;

    /**
     * Private scanner status constructor
     * Keeps the reference to this class private as
     * to not allow another instance to be instantiated
     */
    private ScannerStatus(boolean hasRead,
                          boolean hasWritten,
                          boolean hasVerified,
                          AtomicInteger validateCount,
                          AtomicInteger writeCount,
                          AtomicInteger readCount,
                          AtomicInteger verifyCount) {
        this.hasRead = hasRead;
        this.hasWritten = hasWritten;
        this.validateCount = validateCount;
        this.writeCount = writeCount;
        this.seq = null;
        this.targetEpc = null;
        this.writeTimeout = null;
        this.hasVerified = hasVerified;
        this.verifyTimeout = null;
        this.readCount = readCount;
        this.verifyCount = verifyCount;
    }

    /**
     * Lazy and not synchronized, so the first call must come from one thread.
     */
    public static ScannerStatus getInstance() {
        if (scannerStatus == null) {
            // Starts with hasRead true, so validateHasRead fails until reset clears it.
            // impinjReader and readTimeout stay null until they are set.
            scannerStatus = new ScannerStatus(true, false, false, new AtomicInteger(),
                    new AtomicInteger(), new AtomicInteger(), new AtomicInteger());
        }

        return scannerStatus;
    }

    /**
     * Getters and Setters
     */
    public boolean getHasRead() {
        return this.hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public TagOpSequence getSeq() {
        return seq;
    }

    public void setSeq(TagOpSequence seq) {
        this.seq = seq;
    }

    public boolean getHasWritten() {
        return hasWritten;
    }

    public void setHasWritten(boolean hasWritten) {
        this.hasWritten = hasWritten;
    }

    public ImpinjReader getImpinjReader() {
        return impinjReader;
    }

    public void setImpinjReader(ImpinjReader impinjReader) {
        this.impinjReader = impinjReader;
    }

    public String getTargetEpc() {
        return this.targetEpc;
    }

    public void setTargetEpc(String epc) {
        this.targetEpc = epc;
    }

    public WriteTimeout getWriteTimeout() {
        return this.writeTimeout;
    }

    public void setWriteTimeout(WriteTimeout writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public boolean getHasVerified() {
        return this.hasVerified;
    }

    public void setHasVerified(boolean verified) {
        this.hasVerified = verified;
    }

    public VerifyTimeout getVerifyTimeout() {
        return verifyTimeout;
    }

    public void setVerifyTimeout(VerifyTimeout verifyTimeout) {
        this.verifyTimeout = verifyTimeout;
    }

    public ReadTimeout getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(ReadTimeout readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Synchronized function
     * to validate has read function,
     * prevent the lock change between threads
     */
    public synchronized boolean validateHasRead() {
        // Succeeds only while a read is pending and no call has succeeded since reset. For
        // example, if two reports race, the first sets hasRead true and validateCount to 1, and
        // the second returns false.
        if (!hasRead && validateCount.get() == 0) {
            hasRead = true;
            validateCount.incrementAndGet();
            return hasRead;
        } else return false;
    }

    /**
     * Counts the amount of times the program
     * attempts to re-write the tag
     *
     * @return true if the tag has not been written yet, false otherwise
     */
    public synchronized boolean writeAgain() {
        // Counts only while the tag is unwritten; once hasWritten is true, this returns false
        // without counting. reset clears writeCount but not readCount or verifyCount.
        if (!hasWritten) {
            writeCount.incrementAndGet();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts the amount of times the program
     * attempts to re-read the tag
     */
    public synchronized boolean readAgain() {
        if (!hasRead) {
            readCount.incrementAndGet();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts the amount of times the program
     * attempts to re-verify the tag
     */
    public synchronized boolean verifyAgain() {
        if (!hasVerified) {
            verifyCount.incrementAndGet();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reset the tag reader
     */
    public void reset() {
        // Blocks on console input. impinjReader must be set first, and only OctaneSdkException is
        // caught here, so other exceptions reach the caller.
        try {
            Scanner in = MainApp.Console();

            // Delete all operational sequences
            impinjReader.deleteAllOpSequences();

            // Reset read data
            hasRead = true;
            // hasRead stays true while waiting for ENTER, so validateHasRead rejects every report
            // until reading restarts.
            validateCount.set(0);

            // Reset write data
            writeCount.set(0);
            this.seq = null;
            this.targetEpc = null;
            if (writeTimeout != null) {
                writeTimeout.doStop();
            }
            writeTimeout = null;
            hasWritten = false;

            // Reset verify data
            if (verifyTimeout != null) {
                // Unlike writeTimeout, verifyTimeout is stopped but kept, and hasVerified is left
                // unchanged.
                verifyTimeout.doStop();
            }

            // Reset read timeout
            if (readTimeout != null) {
                readTimeout.doStop();
            }

            // Begin re-reading the tag
            simplelog.Info("--- Press [ENTER] to start ---", true);
            in.nextLine();
            simplelog.Info("Reading...", true);
            // From here on, one report can pass validateHasRead.
            hasRead = false;
            // One active sequence, run once on any tag since no target is set. It reads 32 words
            // (64 bytes) of User memory starting at word 0.
            TagOpSequence seq = new TagOpSequence();
            seq.setOps(new ArrayList<>());
            seq.setExecutionCount((short) 1);
            seq.setState(SequenceState.Active);
            seq.setId(1);
            TagReadOp readOp = new TagReadOp();
            readOp.setMemoryBank(MemoryBank.User);
            readOp.setWordCount((short) 32);
            readOp.setWordPointer((short) 0);
            seq.getOps().add(readOp);
            seq.setTargetTag(null);
            this.seq = seq;
            impinjReader.addOpSequence(this.seq);

            // Start new Read timeout thread
            ReadTimeout readTimeout = new ReadTimeout();
            // A fresh ReadTimeout replaces the one stopped above and runs on its own thread.
            scannerStatus.setReadTimeout(readTimeout);
            Thread thread = new Thread(readTimeout);
            thread.start();

        } catch (OctaneSdkException ex) {
            simplelog.Exception(ex);
            Logger.getLogger(ScannerStatus.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


}
