package com.talravio;

import com.impinj.octane.ImpinjReader;
import com.impinj.octane.OctaneSdkException;

/**
 * Drives one reader through the work cycle: read the carrier's tag, write the file name that the
 * server gives for it into the tag, and verify it.
 */
public class simpleCarrierWriteReadController implements ISimpleReadWriteTagController, IsimpleCarrierWriteReadController {

    private static int controllerCount;

    private final int controllerId = ++controllerCount;
    private ImpinjReader reader;
    private volatile ProcessState state;
    private String lastFailStatement = "";

    /**
     * Connects the reader, hands its reports and op results to an RfidReader and opens the heart
     * beat to the server.
     *
     * @param hostname the reader's hostname
     * @return false when the reader can't be connected; GetlastFailStatement tells why
     */
    public boolean Init(String hostname) {
        try {
            reader = new ImpinjReader();
            reader.connect(hostname);
            RfidReader rfidReader = new RfidReader(this);
            reader.setTagReportListener(rfidReader::Reported);
            reader.setTagOpCompleteListener(rfidReader);
            reader.setConnectionLostListener(lostReader -> ConnectionLost());
            ScannerStatus.getInstance().setImpinjReader(reader);
            TalravioNeuralClient.getInstance();
            return true;
        } catch (OctaneSdkException ex) {
            lastFailStatement = ex.getMessage();
            return false;
        }
    }

    public String GetlastFailStatement() {
        return lastFailStatement;
    }

    /**
     * Starts one work cycle. reset waits for ENTER before it puts the read on the reader.
     */
    public void DoWork() throws OctaneSdkException {
        ScannerStatus.getInstance().reset();
        UpdateState(ProcessState.Reading);
        reader.start();
    }

    public boolean IsWorkDone() {
        return state == ProcessState.Done;
    }

    public void StopWork() throws OctaneSdkException {
        ScannerStatus status = ScannerStatus.getInstance();
        for (StageTimeout timeout : new StageTimeout[]{status.getReadTimeout(), status.getWriteTimeout(), status.getVerifyTimeout()}) {
            if (timeout != null) {
                timeout.doStop();
            }
        }
        reader.stop();
    }

    @Override
    public void UpdateState(ProcessState processState) {
        state = processState;
        simplelog.Info("Controller " + GetControllerID() + ": " + processState, true);
    }

    @Override
    public int GetControllerID() {
        return controllerId;
    }

    @Override
    public void ConnectionLost() {
        lastFailStatement = "Connection to the reader is lost";
        simplelog.Error(lastFailStatement, true);
    }
}
