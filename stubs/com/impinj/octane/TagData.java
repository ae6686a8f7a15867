// Octane SDK stand-in: bytes of tag memory, in hex at the surface.
package com.impinj.octane;

import java.util.HexFormat;

public class TagData {

    final byte[] bytes;

    TagData(byte[] bytes) {
        this.bytes = bytes;
    }

    public static TagData fromHexString(String hex) {
        return new TagData(HexFormat.of().parseHex(hex));
    }

    public String toHexString() {
        return HexFormat.of().withUpperCase().formatHex(bytes);
    }
}
