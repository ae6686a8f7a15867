/*
 * Tests start-up: the version and the settings loading, how Display ends when the reader host is
 * empty or can't be reached, and that ScannerStatus lets one read through per reset. Console
 * output is caught by swapping System.out for a stream into printed.
 */
package com.talravio;

import com.impinj.octane.ImpinjReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainAppTest {

    /**
     * Static and shared so that another test can poll it while the run it captures is still going.
     */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** What the program prints on the console while it runs; printed holds it as it comes. */
    static String Console(Executable run) throws Throwable {
        PrintStream out = System.out;
        printed.reset();
        // Autoflush makes each println reach printed at once.
        System.setOut(new PrintStream(printed, true));
        try {
            run.execute();
        } finally {
            // Restored in finally, so a failing run still leaves the console to the tests that
            // follow.
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void startLoadsVersionAndSettings(@TempDir Path dir) throws Exception {
        // Needs git.properties on the test class path, and a config.properties in the working
        // directory with RFID_READER_HOSTNAME=localhost and PORT=50051.
        assertEquals(MainApp.version, new PropertiesGit().getProductVersion());
        new RfidManagement();
        assertEquals("localhost", Configuration.RFID_READER_HOSTNAME);
        assertEquals(50051, Configuration.PORT);
        // The non-numeric PORT must give RfidException, not NumberFormatException.
        Path config = Files.writeString(dir.resolve("config.properties"), "RFID_READER_HOSTNAME=localhost\nPORT=fifty\n");
        assertThrows(RfidException.class, () -> new RfidManagement(config.toString()));
    }

    @Test
    void emptyHostnameEndsTheProgram() throws Throwable {
        Configuration.RFID_READER_HOSTNAME = "";
        assertTrue(Console(MainApp::Display).contains("Program End! Unable to start reader; Invalid hostname!"));
    }

    @Test
    void unresolvableReaderEndsTheProgram() throws Throwable {
        Configuration.RFID_READER_HOSTNAME = "no-such-reader.invalid";
        assertTrue(Console(MainApp::Display).contains(
                "Program End! Unable to Init Carrier Process; Unable to connect to no-such-reader.invalid"));
    }

    @Test
    void oneReadPassesPerReset() {
        ScannerStatus status = ScannerStatus.getInstance();
        // The reader is never connected.
        status.setImpinjReader(new ImpinjReader());
        for (int cycle = 0; cycle < 2; cycle++) {
            // Each cycle gets a fresh ENTER, because reset waits for one line from System.in.
            System.setIn(new ByteArrayInputStream("\n".getBytes()));
            status.reset();
            // True then false, in both cycles: one read passes, and reset lets the next one
            // through.
            assertTrue(status.validateHasRead());
            assertFalse(status.validateHasRead());
        }
    }
}
