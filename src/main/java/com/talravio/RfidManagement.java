/*
 * Reads a properties file and copies three settings into Configuration's static fields, where
 * every later reader of Configuration sees them; a missing file fails in FileInputStream with an
 * IOException.
 */
package com.talravio;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Loads the settings of the program into Configuration.
 */
public class RfidManagement {

    /**
     * Reads config.properties from the working directory.
     */
    public RfidManagement() throws IOException, RfidException {
        // The relative name resolves against the working directory.
        this("config.properties");
    }

    RfidManagement(String path) throws IOException, RfidException {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        // Both host settings are stored before PORT is parsed, so a bad PORT still leaves them
        // updated.
        Configuration.RFID_READER_HOSTNAME = properties.getProperty("RFID_READER_HOSTNAME", "");
        Configuration.GRPC_HOST = properties.getProperty("GRPC_HOST", "");
        // A missing PORT becomes "" and fails parseInt like a non-number; PORT=fifty gives
        // RfidException "PORT is not a number: fifty".
        String port = properties.getProperty("PORT", "");
        try {
            Configuration.PORT = Integer.parseInt(port);
        } catch (NumberFormatException ex) {
            throw new RfidException("PORT is not a number: " + port);
        }
    }
}
