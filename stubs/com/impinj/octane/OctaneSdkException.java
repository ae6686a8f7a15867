// Octane SDK stand-in: a failure of the reader.
package com.impinj.octane;

public class OctaneSdkException extends Exception {

    public OctaneSdkException(String message) {
        super(message);
    }
}
