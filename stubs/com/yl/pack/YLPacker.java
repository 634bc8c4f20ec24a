package com.yl.pack;

/**
 * Stand-in for the maker's packer. Without the maker's key it opens nothing: every init file,
 * server answer and signed measurement stays packed.
 */
public class YLPacker {
    /**
     * @return null, as for any text that can't be unpacked
     */
    public static String unpack(String packed) {
        return null;
    }
}
