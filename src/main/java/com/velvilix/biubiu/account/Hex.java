/*
 * Turns bytes into lowercase hexadecimal, two characters per byte, with no separators.
 */
package com.velvilix.biubiu.account;

public final class Hex {
    public static String toHex(byte[] array) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            // Masking after the shift removes sign extension: byte 0xAB >> 4 is -6, and & 0xF
            // gives a.
            builder.append(Integer.toHexString(0xF & array[i] >> 4));
            builder.append(Integer.toHexString(0xF & array[i] >> 0));
        }
        return builder.toString();
    }
}
