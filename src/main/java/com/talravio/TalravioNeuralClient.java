/*
 * Singleton gRPC client on a plaintext channel to the configured host and port, with blocking
 * stubs per service. Creating the instance opens a heart-beat server stream. A task on a shared
 * three-thread pool drains that stream, and a timer checks every 5 s whether the drain has marked
 * it down and reopens it. getFileName maps a tag's EPC to the carrier's file name and records the
 * file id in RfidReader.fileId. The update methods send a comparing-succeed or comparing-failed
 * status for a file id. shutdown stops the timer, the pool and the channel.
 */
package com.talravio;

import com.impinj.octane.Tag;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.StatusRuntimeException;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import structo.lineo.ormconeural.Carrier;
import structo.lineo.ormconeural.CarriersGrpc;
import structo.lineo.ormconeural.File;
import structo.lineo.ormconeural.FilesGrpc;
import structo.lineo.ormconeural.PalletsGrpc;
import structo.lineo.ormconeural.Response;
import structo.lineo.ormconeural.ScannersGrpc;
import structo.lineo.ormconeural.Service;
import structo.lineo.ormconeural.ServicesGrpc;

/**
 * Class TalravioNeuralClient used to perform RPC calls to Ormconeural Service
 */
public class TalravioNeuralClient {

    /**
     * One channel is shared by every stub; it is closed only in shutdown.
     */
    private final ManagedChannel channel;

    private final CarriersGrpc.CarriersBlockingStub carriersBlockingStub;
    private final ServicesGrpc.ServicesBlockingStub servicesBlockingStub;
    private final PalletsGrpc.PalletsBlockingStub palletsBlockingStub;
    private final ScannersGrpc.ScannersBlockingStub scannerBlockingStub;

    private final FilesGrpc.FilesBlockingStub filesStub;

    private String host;
    private int port;


    private static final int MAX_RETRY = 3;

    /**
     * Each initHeartBeat call submits a drain task that holds a pool thread until its stream ends.
     * Once three streams are open, further tasks wait in the queue.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(MAX_RETRY);

    // Singleton
    private static TalravioNeuralClient talravioNeural;
    /**
     * Volatile because drain tasks on pool threads write it and the timer thread reads it.
     */
    private static volatile boolean isHeartBeatDown;
    private static volatile boolean isBuildStreamDown;
    public static Timer palletBuildingTimer;
    public static Timer scanStationTimer;
    private Timer heartBeatTimer;


    /**
     * The channel constructor runs first to build the stubs, then the timer starts. The down flag
     * starts true, so if the first initHeartBeat from getInstance throws, the timer retries after
     * 5 s.
     */
    private TalravioNeuralClient(String host, int port) {
        this(ManagedChannelBuilder.forAddress(host, port).usePlaintext().build());
        this.host = host;
        this.port = port;
        this.keepStreamsAlive();
        isHeartBeatDown = true;
        isBuildStreamDown = true;
    }

    /**
     * Construct client for accessing OrmconeuralService Server at {@code channel}.
     */
    TalravioNeuralClient(ManagedChannel channel) {
        this.channel = channel;
        carriersBlockingStub = CarriersGrpc.newBlockingStub(channel);
        servicesBlockingStub = ServicesGrpc.newBlockingStub(channel);
        palletsBlockingStub = PalletsGrpc.newBlockingStub(channel);
        scannerBlockingStub = ScannersGrpc.newBlockingStub(channel);
        filesStub = FilesGrpc.newBlockingStub(channel);
    }

    public static TalravioNeuralClient getInstance() {
        if (talravioNeural == null) {
            simplelog.Info("Creating new instance @" + Configuration.GRPC_HOST + ": " + Configuration.PORT, true);
            talravioNeural = new TalravioNeuralClient(Configuration.GRPC_HOST, Configuration.PORT);
            // The heart beat is opened right after the instance is stored, so a later call to
            // getInstance returns the instance even if this call threw.
            talravioNeural.initHeartBeat();
        }

        return talravioNeural;
    }

    public void shutdown() throws InterruptedException {
        simplelog.Info("", false);
        // Stops the heart-beat timer and the executor, then waits at most 5 s for in-flight calls.
        heartBeatTimer.cancel();
        executorService.shutdownNow();
        channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
    }

    /**
     * Keeps the stream up and running during the programs execution timespan
     */
    public void keepStreamsAlive() {

        TimerTask repeatedTask = new TimerTask() {
            @Override
            public void run() {
                if (isHeartBeatDown) {

                    simplelog.Warning("Trying to bring heart beat up");
                    initHeartBeat();
                }
            }
        };

        // Timer(String) creates a non-daemon thread, which keeps the JVM alive until cancel or
        // System.exit.
        heartBeatTimer = new Timer("Timer");
        long delay = 5000L;
        long period = 5000L;
        // The first check runs 5 s after construction and then every 5 s at a fixed rate.
        heartBeatTimer.scheduleAtFixedRate(repeatedTask, delay, period);
    }

    /**
     * Creates the heart beat service for updating the server with the status
     * of this instance
     */
    public void initHeartBeat() {
        Service service = Service.newBuilder().setType("rfid-standalone").setIsOnline(true).build();
        // The server-streaming call returns an iterator at once. The flag is cleared before any
        // response arrives, and a failed stream is detected only when the drain task's hasNext
        // ends or throws.
        Iterator<Response> responses = servicesBlockingStub.heartBeat(service);

        simplelog.Info("Heart beat service is up", false);
        isHeartBeatDown = false;

        executorService.submit(() -> {
            try {
                // Responses are discarded; only the end of the stream matters, because it marks
                // the heart beat down for the timer to reopen.
                while (responses.hasNext()) {
                    responses.next();
                }

                simplelog.Warning("Heart beat service stops");
                isHeartBeatDown = true;
            } catch (StatusRuntimeException e) {
                isHeartBeatDown = true;
                simplelog.Exception("RPC failed: " + e.getStatus());
                // The rethrow happens inside the submitted task, so the exception goes into the
                // unused Future and reaches no caller.
                throw e;
            }
        });
    }

    /**
     * Requests the carrier from the server side and logs the returned file name.
     * The read tag's EPC is sent as the carrier tag ID.
     *
     * @param tag the read tag
     * @return file name returned from the server side
     */
    public String getFileName(Tag tag) throws RfidException {
        simplelog.Debug("Get file name from " + host + " ...", true);

        // The EPC, as a hex string, serves as the carrier's tag ID in the request.
        String tagId = tag.getEpc().toHexString();

        Carrier carrier = Carrier.newBuilder().setTagId(tagId).build();

        String Msg = "Carrier Id: " + tagId;

        simplelog.Debug(Msg, false);

        try {
            // deadline is 3 seconds
            Carrier carrierInfo = carriersBlockingStub.withDeadlineAfter(3, TimeUnit.SECONDS).get(carrier);
            if (carrierInfo == null) {
                simplelog.Error("Carrier get ", true);
                return null;
            } else {

                String filename = carrierInfo.getFile().getName();
                String fileId = carrierInfo.getFile().getId();
                // Side effect: the static RfidReader.fileId is overwritten with this carrier's
                // file id.
                RfidReader.fileId = fileId;
                Msg = "Filename Retrieved for tag " + tagId + " is " + filename;
                simplelog.Debug(Msg, true);
                return filename;
            }
        } catch (StatusRuntimeException e) {

            simplelog.Exception(e);
            simplelog.ConsolePrint("Get tag: " + tagId
                    + " RPC failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Updates the comparing status of the file on the server side
     */
    public File updateFileStatus(boolean isSuccess, String fileId) {
        simplelog.Debug("updating file status", true);
        String fileState;

        // Both update methods map the flag to one of these two status strings.
        if (isSuccess) {
            fileState = "comparing-succeed";
        } else {
            fileState = "comparing-failed";
        }

        File fileStatus = File.newBuilder().
                setId(fileId).
                setStatus(fileState).
                build();

        // No deadline is set, so this blocks until the server answers; a StatusRuntimeException
        // propagates to the caller, unlike in getFileName.
        return filesStub.update(fileStatus);
    }

    /**
     * Sends the same status update as updateFileStatus. When reset is true it then calls resetFile
     * with the same message and returns that result instead.
     */
    public File resetAndupdateFileStatus(boolean isSuccess, String fileId, boolean reset) {

        simplelog.Debug("resetting and updating file status", true);
        String fileState;

        if (isSuccess) {
            fileState = "comparing-succeed";
        } else {
            fileState = "comparing-failed";
        }

        File fileStatus = File.newBuilder().
                setId(fileId).
                setStatus(fileState).
                build();

        File updatedFile = filesStub.update(fileStatus);

        if (reset) {
            // Runs only after update has returned; if update throws, no reset is sent.
            updatedFile = filesStub.resetFile(fileStatus);
        }

        return updatedFile;
    }

}
