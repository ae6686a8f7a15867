/*
 * Writes the program's log lines through one synchronized method, so lines from the reader thread
 * and the timeout threads never mix. Each call opens rfid-manager.log in append mode, writes one
 * line and closes it again.
 */
package com.talravio;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDateTime;

/**
 * The program's log: each line, timestamped with its level, is appended to rfid-manager.log in the
 * working directory. The boolean says whether the message is also printed on the console.
 */
public class simplelog {

    private static final String LOG_FILE = "rfid-manager.log";

    /**
     * The console copy is the bare message, printed before the file write and without the
     * timestamp or level.
     */
    private static synchronized void Write(String level, String message, boolean console) {
        if (console) {
            System.out.println(message);
        }
        try (FileWriter writer = new FileWriter(LOG_FILE, true)) {
            writer.write(LocalDateTime.now() + " " + level + " " + message + System.lineSeparator());
        } catch (IOException ex) {
            System.err.println("Unable to write " + LOG_FILE + ": " + ex.getMessage());
        }
    }

    public static void Info(String message, boolean console) {
        Write("INFO", message, console);
    }

    public static void Debug(String message, boolean console) {
        Write("DEBUG", message, console);
    }

    public static void Error(String message, boolean console) {
        Write("ERROR", message, console);
    }

    /**
     * Warning and ConsolePrint always print to the console; both Exception methods never do.
     */
    public static void Warning(String message) {
        Write("WARNING", message, true);
    }

    public static void ConsolePrint(String message) {
        Write("INFO", message, true);
    }

    public static void Exception(String message) {
        Write("EXCEPTION", message, false);
    }

    public static void Exception(Throwable throwable) {
        // The whole stack trace is one message, so it spans several lines in the file and only its
        // first carries the timestamp and level.
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        Write("EXCEPTION", trace.toString(), false);
    }
}
