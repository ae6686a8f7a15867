package com.talravio;

/**
 * Raised by the program's own checks, such as a setting that can't be used.
 */
public class RfidException extends Exception {

    public RfidException(String message) {
        super(message);
    }
}
