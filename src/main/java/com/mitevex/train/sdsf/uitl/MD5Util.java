package com.mitevex.train.sdsf.uitl;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * The watch time with its signature: "time_md5(id + vid + time)", the MD5 as 32 lower-case hex digits.
     */
    public static String getWatchInfo(String id, String vid, int time) {
        return time + "_" + md5(id + vid + time);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
