/*
 * Runs the work cycle end to end against an OrmconeuralServer on a free loopback port and the
 * reader of stubs/com/impinj/octane, whose field holds the one EPC. Each test starts the server
 * anew with its own carrier list through Serve, which also points Configuration at it. The tests
 * then feed console keys through System.in and check the captured console output, the log file or
 * the controller's state.
 */
package com.talravio;

import com.impinj.octane.ImpinjReader;
import com.impinj.octane.Tag;
import com.impinj.octane.TagData;

import io.grpc.Server;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import structo.lineo.ormconeural.OrmconeuralServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The work cycle against the server stand-in on a loopback port and a one-tag field.
 */
class WorkCycleTest {

    static final String EPC = "E28011606000020A1B2C3D4E";
    /**
     * Carrier lines start with the EPC and a space; in the asserts, "7 recipe-7.nc" after it
     * prints as "File 7 recipe-7.nc".
     */
    static final String CARRIER = EPC + " ";

    @TempDir
    static Path dir;
    static int port;
    static Server server;

    @BeforeAll
    static void Field() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed at once so the server can
        // bind that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // ImpinjReader.connect reads the tags of the field from the file named by reader.field.
        System.setProperty("reader.field", Files.writeString(dir.resolve("field.txt"), EPC + "\n").toString());
    }

    @AfterAll
    static void Stop() {
        server.shutdownNow();
    }

    /** Starts the server stand-in anew with these carriers, and points the program at it. */
    static void Serve(String carriers) throws Exception {
        if (server != null) {
            // Waiting for termination frees the port before the new server binds it.
            server.shutdownNow().awaitTermination();
        }
        server = OrmconeuralServer.Start(port, Files.writeString(dir.resolve("carriers.txt"), carriers).toString());
        // The reader hostname only has to resolve for connect to succeed.
        Configuration.RFID_READER_HOSTNAME = "localhost";
        Configuration.GRPC_HOST = "localhost";
        Configuration.PORT = port;
    }

    /** The lines typed at the console, all at once as a pipe gives them. */
    static InputStream Keys(String... lines) {
        // Keys("s", "", "q") gives "s\n\nq\n", all of it readable at once.
        return new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes());
    }

    static boolean Within(int seconds, BooleanSupplier condition) throws InterruptedException {
        // Polls every 100 ms, at most seconds * 10 times (8 s gives 80 polls); the check after the
        // loop gives the result.
        for (int wait = 0; wait < seconds * 10 && !condition.getAsBoolean(); wait++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    static int Count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts; "a1b1"
        // split on "\\d" gives 3 pieces, so 2 matches. The part is a regex.
        return text.split(part, -1).length - 1;
    }

    @Test
    void twoCyclesWriteVerifyAndReportTheFile() throws Throwable {
        Serve(CARRIER + "7 recipe-7.nc");
        // Two s and ENTER pairs, one for each Done that is counted, then q for "program Quit".
        System.setIn(Keys("s", "", "s", "", "q"));
        String console = MainAppTest.Console(MainApp::Display);
        assertEquals(2, Count(console, "Controller \\d+: Done"));
        assertEquals(2, Count(console, "File 7 recipe-7.nc: comparing-succeed"));
        assertTrue(console.contains("program Quit"));
        // Tag reports go only to the log file, not to the console.
        assertTrue(Files.readString(Path.of("rfid-manager.log")).contains("Tag reported: " + EPC));
    }

    @Test
    void fileNameLongerThanTheUserMemoryEndsWithTheFileReset() throws Throwable {
        // RfidReader cuts the name to 64 bytes (32 words), so the 64 bytes read back never equal
        // the 70-character name and the verify fails.
        String name = "n".repeat(70);
        Serve(CARRIER + "8 " + name);
        System.setIn(Keys("s", "", "q"));
        String console = MainAppTest.Console(MainApp::Display);
        assertTrue(console.contains("File 8 " + name + ": comparing-failed\nFile 8 " + name + ": \n"));
        assertEquals(1, Count(console, "Controller \\d+: Done"));
    }

    @Test
    void unknownCarrierGivesNoFileName() throws Exception {
        Serve("0000 9 other.nc");
        // The EPC matches no carrier line, so no file name comes back.
        assertNull(TalravioNeuralClient.getInstance().getFileName(new Tag(TagData.fromHexString(EPC))));
    }

    @Test
    void heartBeatOpensAgainWhenTheServerIsBack() throws Throwable {
        Serve(CARRIER + "7 recipe-7.nc");
        // Opens the client and its heart beat while the first server is up; inside Console the
        // server restarts and the heart beat has 12 s to print "Service rfid-standalone online".
        TalravioNeuralClient.getInstance();
        MainAppTest.Console(() -> {
            Serve(CARRIER + "7 recipe-7.nc");
            assertTrue(Within(12, () -> MainAppTest.printed.toString().contains("Service rfid-standalone online")));
        });
    }

    @Test
    void readTimeoutPutsTheReadOnAgain() throws Exception {
        Serve(CARRIER + "7 recipe-7.nc");
        simpleCarrierWriteReadController controller = new simpleCarrierWriteReadController();
        assertTrue(controller.Init("localhost"));
        System.setIn(Keys(""));
        // reset takes the one ENTER from Keys("").
        ScannerStatus.getInstance().reset();
        ImpinjReader reader = ScannerStatus.getInstance().getImpinjReader();
        // The first read is lost; only the read timeout can bring the cycle to its end.
        reader.deleteAllOpSequences();
        // With no sequence on the reader no op result arrives; after 3 s the read timeout puts
        // status.getSeq() back, and 8 s leaves room for the write and verify rounds that follow.
        reader.start();
        assertTrue(Within(8, controller::IsWorkDone));
        // Stops the timeouts and the reader thread so they don't run on into later tests.
        controller.StopWork();
    }
}
