package com.talravio;

/**
 * Settings of the program, filled by RfidManagement from config.properties.
 */
public class Configuration {

    public static String RFID_READER_HOSTNAME = "";
    public static String GRPC_HOST = "";
    public static int PORT;
}
