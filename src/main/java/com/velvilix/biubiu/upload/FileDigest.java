/*
 * Computes lowercase hex SHA-256 digests of a file's contents or of a byte array, and reports how
 * many bytes a file stream says are available. hashFile streams the file in 1 KB chunks and falls
 * back to hashString when opening or reading fails. Both hashing paths end in toHex, which also
 * writes each digest to the debug log. Errors are absorbed: hashBytes gives null and fileAvailable
 * gives 0.
 */
package com.velvilix.biubiu.upload;

import com.velvilix.biubiu.log.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class FileDigest {
    public static String hashFile(String filePath) {
        String result = null;
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            byte[] buf = new byte[1024];
            int numRead = 0;
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // numRead starts at 0 so the loop runs at least once. read returns -1 at end of file,
            // which ends the loop, and the > 0 check keeps that -1 out of update.
            while (numRead != -1) {
                numRead = in.read(buf);
                if (numRead > 0) {
                    messageDigest.update(buf, 0, numRead);
                }
            }
            result = toHex(messageDigest.digest());
        } catch (Exception ex) {
            // unreadable file: fall back to the hash of an empty string
            result = hashString("");
        } finally {
            // Errors while closing are ignored, so the computed result is returned even if close
            // throws.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static String hashBytes(byte[] bytes) {
        String result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(bytes);
            result = toHex(messageDigest.digest());
        } catch (Exception ex) {
        }
        return result;
    }

    public static int fileAvailable(String filePath) {
        int fileSize = 0;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            try {
                // The value of available() is returned as it is; a missing file or a failing call
                // leaves 0.
                fileSize = inputStream.available();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileSize;
    }

    private static String toHex(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 while
            // keeping the zero pad. Byte 5 gives 105 and then 05; byte -1 gives 0xff, 1ff and then
            // ff. A 32-byte digest yields 64 characters.
            hex += Integer.toString((bytes[i] & 0xff) + 0x100, 16)
                    .substring(1);
        }
        Logger.debug("sha256", hex);
        return hex;
    }

    private static String hashString(String message) {
        String hashResult = null;
        try {
            // If hashBytes fails, its null is passed straight through as the result.
            hashResult = hashBytes(message.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {

        }

        return hashResult;
    }
}
