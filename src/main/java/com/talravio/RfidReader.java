package com.talravio;

import com.impinj.octane.BitPointers;
import com.impinj.octane.ImpinjReader;
import com.impinj.octane.MemoryBank;
import com.impinj.octane.OctaneSdkException;
import com.impinj.octane.ReadResultStatus;
import com.impinj.octane.SequenceState;
import com.impinj.octane.Tag;
import com.impinj.octane.TagData;
import com.impinj.octane.TagOp;
import com.impinj.octane.TagOpCompleteListener;
import com.impinj.octane.TagOpReport;
import com.impinj.octane.TagOpResult;
import com.impinj.octane.TagOpSequence;
import com.impinj.octane.TagReadOp;
import com.impinj.octane.TagReadOpResult;
import com.impinj.octane.TagReport;
import com.impinj.octane.TagWriteOp;
import com.impinj.octane.TagWriteOpResult;
import com.impinj.octane.TargetTag;
import com.impinj.octane.WriteResultStatus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import io.grpc.StatusRuntimeException;

/**
 * Takes the reader's tag reports and op results and carries the work cycle on: the first read asks
 * the server for the carrier's file and writes its name into the tag's User memory, the write puts
 * on a read back, and the read back is compared and reported to the server.
 * A failed op result is left to its stage's timeout.
 */
public class RfidReader implements ITag, TagOpCompleteListener {

    /**
     * Id of the file that the last carrier lookup returned; its status is sent after the verify.
     */
    static String fileId;

    private final ISimpleReadWriteTagController controller;

    public RfidReader(ISimpleReadWriteTagController controller) {
        this.controller = controller;
    }

    @Override
    public void Reported(ImpinjReader reader, TagReport report) {
        for (Tag tag : report.getTags()) {
            simplelog.Info("Tag reported: " + tag.getEpc().toHexString(), false);
        }
    }

    @Override
    public void onTagOpComplete(ImpinjReader reader, TagOpReport results) {
        ScannerStatus status = ScannerStatus.getInstance();
        try {
            for (TagOpResult result : results.getResults()) {
                if (result instanceof TagReadOpResult read && read.getResult() == ReadResultStatus.Success) {
                    if (!status.getHasWritten()) {
                        if (status.validateHasRead()) {
                            Read(read.getTag(), status);
                        }
                    } else {
                        Verify(read.getData(), status);
                    }
                } else if (result instanceof TagWriteOpResult write && write.getResult() == WriteResultStatus.Success) {
                    Written(status);
                }
            }
        } catch (OctaneSdkException | StatusRuntimeException ex) {
            simplelog.Exception(ex);
        }
    }

    /**
     * Looks the carrier's file up and writes its name, zero-padded to 32 words, at User word 0.
     */
    private void Read(Tag tag, ScannerStatus status) throws OctaneSdkException {
        status.getReadTimeout().doStop();
        status.setTargetEpc(tag.getEpc().toHexString());
        String fileName;
        try {
            fileName = TalravioNeuralClient.getInstance().getFileName(tag);
        } catch (RfidException ex) {
            simplelog.Exception(ex);
            return;
        }
        status.setFileName(fileName);
        // The error is already logged; the cycle's own timeout ends the work.
        if (fileName == null) {
            return;
        }
        controller.UpdateState(ProcessState.Writing);
        TagWriteOp writeOp = new TagWriteOp();
        writeOp.setMemoryBank(MemoryBank.User);
        writeOp.setWordPointer((short) 0);
        writeOp.setData(TagData.fromHexString(HexFormat.of().formatHex(
                Arrays.copyOf(fileName.getBytes(StandardCharsets.US_ASCII), 64))));
        PutOnReader(TargetedSequence(writeOp, status));
        status.setWriteTimeout(new WriteTimeout());
        new Thread(status.getWriteTimeout()).start();
    }

    /**
     * Puts on the read back of User words 0 to 31.
     */
    private void Written(ScannerStatus status) throws OctaneSdkException {
        status.setHasWritten(true);
        status.getWriteTimeout().doStop();
        controller.UpdateState(ProcessState.Verifying);
        status.setHasVerified(false);
        TagReadOp readOp = new TagReadOp();
        readOp.setMemoryBank(MemoryBank.User);
        readOp.setWordPointer((short) 0);
        readOp.setWordCount((short) 32);
        PutOnReader(TargetedSequence(readOp, status));
        status.setVerifyTimeout(new VerifyTimeout());
        new Thread(status.getVerifyTimeout()).start();
    }

    /**
     * Compares the read back with the file name and sends the file's status to the server.
     */
    private void Verify(TagData data, ScannerStatus status) {
        byte[] bytes = HexFormat.of().parseHex(data.toHexString());
        int length = 0;
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        boolean isSame = new String(bytes, 0, length, StandardCharsets.US_ASCII).equals(status.getFileName());
        status.setHasVerified(true);
        status.getVerifyTimeout().doStop();
        if (isSame) {
            TalravioNeuralClient.getInstance().updateFileStatus(true, fileId);
        } else {
            TalravioNeuralClient.getInstance().resetAndupdateFileStatus(false, fileId, true);
        }
        controller.UpdateState(ProcessState.Done);
    }

    /**
     * A sequence that runs the op once on the tag whose EPC was read.
     */
    private static TagOpSequence TargetedSequence(TagOp op, ScannerStatus status) {
        TargetTag target = new TargetTag();
        target.setMemoryBank(MemoryBank.Epc);
        target.setBitPointer(BitPointers.Epc);
        target.setData(status.getTargetEpc());
        TagOpSequence seq = new TagOpSequence();
        seq.setOps(new ArrayList<>(List.of(op)));
        seq.setExecutionCount((short) 1);
        seq.setState(SequenceState.Active);
        seq.setTargetTag(target);
        return seq;
    }

    /**
     * Makes the sequence the current one and the only one on the reader.
     */
    static void PutOnReader(TagOpSequence seq) throws OctaneSdkException {
        ScannerStatus status = ScannerStatus.getInstance();
        status.setSeq(seq);
        status.getImpinjReader().deleteAllOpSequences();
        status.getImpinjReader().addOpSequence(seq);
    }
}
