// Stand-in for the Octane SDK and the reader device (see README). connect() loads the tags in the
// field from the file named by the system property reader.field (default stubs/field.txt): one EPC
// in hex a line, each tag with 32 zeroed words of User memory. While started, a daemon thread every
// 200 ms reports the field's tags and runs each active sequence that has executions left on the
// first tag that its target matches (any tag when it has none).
package com.impinj.octane;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ImpinjReader {

    private final List<Tag> field = new ArrayList<>();
    private final List<TagOpSequence> sequences = new ArrayList<>();
    private TagReportListener tagReportListener;
    private TagOpCompleteListener tagOpCompleteListener;
    private volatile Thread worker;

    public void connect(String hostname) throws OctaneSdkException {
        try {
            InetAddress.getByName(hostname);
            for (String line : Files.readAllLines(Path.of(System.getProperty("reader.field", "stubs/field.txt")))) {
                if (!line.isBlank()) {
                    field.add(new Tag(TagData.fromHexString(line.strip())));
                }
            }
        } catch (IOException ex) {
            throw new OctaneSdkException("Unable to connect to " + hostname + ": " + ex);
        }
    }

    public void setTagReportListener(TagReportListener listener) {
        tagReportListener = listener;
    }

    public void setTagOpCompleteListener(TagOpCompleteListener listener) {
        tagOpCompleteListener = listener;
    }

    /** The stand-in's connection is never lost, so the listener is not kept. */
    public void setConnectionLostListener(ConnectionLostListener listener) {
    }

    /** Each time a sequence is added, it runs its execution count anew. */
    public synchronized void addOpSequence(TagOpSequence sequence) throws OctaneSdkException {
        sequence.executionsLeft = sequence.executionCount;
        sequences.add(sequence);
    }

    public synchronized void deleteAllOpSequences() throws OctaneSdkException {
        sequences.clear();
    }

    public void start() throws OctaneSdkException {
        Thread thread = new Thread(this::run, "reader");
        thread.setDaemon(true);
        worker = thread;
        thread.start();
    }

    public void stop() throws OctaneSdkException {
        worker = null;
    }

    private void run() {
        while (worker == Thread.currentThread()) {
            tagReportListener.onTagReported(this, new TagReport(field));
            List<TagOpResult> results = runSequences();
            if (!results.isEmpty()) {
                tagOpCompleteListener.onTagOpComplete(this, new TagOpReport(results));
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    private synchronized List<TagOpResult> runSequences() {
        List<TagOpResult> results = new ArrayList<>();
        for (TagOpSequence sequence : sequences) {
            Tag tag = field.stream()
                    .filter(t -> sequence.targetTag == null || sequence.targetTag.matches(t))
                    .findFirst().orElse(null);
            if (sequence.state == SequenceState.Active && sequence.executionsLeft > 0 && tag != null) {
                sequence.executionsLeft--;
                for (TagOp op : sequence.ops) {
                    results.add(op.execute(tag));
                }
            }
        }
        return results;
    }
}
