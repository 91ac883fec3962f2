package com.syradex.GenTokenVidyoIO;

import org.apache.commons.codec.binary.Hex;

public class HexCust {
    /**
     * Lower-case hex, two characters a byte.
     */
    public static String encodeHexString(final byte[] data) {
        return Hex.encodeHexString(data);
    }
}
