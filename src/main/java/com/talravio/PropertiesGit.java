/*
 * Loads git.properties from the root of the class path once, in the constructor, and serves three
 * of its keys; each getter gives null when its key is absent from the file.
 */
package com.talravio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Build information written into git.properties by the build.
 */
public class PropertiesGit {

    private final Properties properties = new Properties();

    public PropertiesGit() throws IOException {
        try (InputStream in = PropertiesGit.class.getResourceAsStream("/git.properties")) {
            // getResourceAsStream gives null rather than throwing when the resource is absent, so
            // this check turns that into an IOException before load is reached.
            if (in == null) {
                throw new IOException("git.properties is missing from the class path");
            }
            properties.load(in);
        }
    }

    public String getProductVersion() {
        return properties.getProperty("git.build.version");
    }

    public String getBuildDate() {
        return properties.getProperty("git.build.time");
    }

    public String getCommitMessage() {
        return properties.getProperty("git.commit.message.short");
    }
}
