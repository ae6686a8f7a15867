/*
 * Entry point for the console program. main logs the version and git build details, constructs
 * RfidManagement, then runs Display. Display initializes a carrier controller against the
 * configured reader hostname. On each "s" it starts work and polls once a second until the
 * controller reports done or ten seconds pass, then stops the work; "q" leaves the loop. All
 * prompts share one Scanner from Console(), and main always ends the JVM with status 0.
 */
package com.talravio;

import com.impinj.octane.OctaneSdkException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class MainApp {

    static String version = "1.0.1";

    private static InputStream consoleIn;
    private static Scanner console;

    /**
     * One Scanner over System.in for every prompt, so that the lines it has read ahead are kept.
     */
    static Scanner Console() {
        // The identity test rebuilds the Scanner only on first use or after System.in has been
        // reassigned; otherwise the same buffered instance is returned.
        if (consoleIn != System.in) {
            consoleIn = System.in;
            console = new Scanner(consoleIn);
        }
        return console;
    }

    public static void Display() {
        boolean result;

        // Seconds spent polling the current run; reset to 0 after each successful DoWork so every
        // run gets its own ten-second budget.
        int processtimeout = 0;
        // An empty hostname skips the controller entirely and goes straight to the
        // invalid-hostname log.
        if (!Configuration.RFID_READER_HOSTNAME.equals("")) {

            simpleCarrierWriteReadController controller = new simpleCarrierWriteReadController();
            result = controller.Init(Configuration.RFID_READER_HOSTNAME);

            // On a failed Init, GetlastFailStatement supplies the reason, and Display returns
            // without prompting, so main exits.
            if (!result) {
                simplelog.Info("Program End! Unable to Init Carrier Process; " + controller.GetlastFailStatement(), true);
                return;
            }
            while (true) {
                System.out.println("*************** Press s/S and Enter to start/ q/Q to quit ****************");
                Scanner in = Console();

                // Blocks for a line; any input other than s or q simply prints the prompt again.
                String s = in.nextLine();
                if (s.equalsIgnoreCase("s")) {
                    try {
                        controller.DoWork();
                        processtimeout = 0;
                    } catch (OctaneSdkException octaneSdkException) {
                        simplelog.Exception(octaneSdkException.getMessage());
                        simplelog.Info("Unable to start reader! Program exit!!!", false);
                        return;
                    }
                    // Each tick sleeps 1 s, then increments the counter and checks it before
                    // IsWorkDone. For example, on the 10th tick the counter reaches 10 and the
                    // timeout path runs even if the work finished during that second.
                    while (true) {
                        try {
                            Thread.sleep(1000);
                            processtimeout++;
                            if (processtimeout >= 10) {
                                simplelog.ConsolePrint("Timeout! Process Stop!!!");
                                controller.StopWork();
                                break;
                            }
                            if (controller.IsWorkDone()) {
                                controller.StopWork();
                                break;
                            }


                        } catch (Exception ex) {
                            simplelog.ConsolePrint("Write Exception");
                        }
                    }
                } else if (s.equalsIgnoreCase("q") || s.equalsIgnoreCase("Q")) {
                    simplelog.ConsolePrint("program Quit");
                    break;
                }
            }
        } else {
            simplelog.Info("Program End! Unable to start reader; Invalid hostname!", true);
        }
    }

    /**
     * Program starting point
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) throws InterruptedException {

        simplelog.Info("RFID Manager starts " + version, false);

        try {

            PropertiesGit gitProperties = new PropertiesGit();
            simplelog.Info("Version:             " + gitProperties.getProductVersion(), false);
            simplelog.Info("Last build time:     " + gitProperties.getBuildDate(), false);
            simplelog.Info("Last commit message: " + gitProperties.getCommitMessage(), false);

            // The instance is not kept; only its construction runs before Display.
            new RfidManagement();
            Display();


        } catch (RfidException | IOException ex) {

            simplelog.ConsolePrint("Program end Exception: " + ex.getMessage());
            simplelog.Exception(ex);
            ex.printStackTrace(System.out);
        } catch (Exception ex) {
            simplelog.ConsolePrint("Program end Exception: " + ex.getMessage());
            simplelog.Exception(ex);
        }
        // Status is 0 on every path, including failures. System.exit also ends any non-daemon
        // threads still running, such as timers.
        System.exit(0);
    }

}
