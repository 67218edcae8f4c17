/*
 * Turns each Signature into a lowercase hex digest string, one list entry per signature in input
 * order. The digest uses either the algorithm named by key or SHA256. Errors are logged instead of
 * thrown, so the caller gets a list back even on failure.
 */
package com.example.packageinfo;

import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public final class SignatureDigest {
    private SignatureDigest() { }

    public static final SignatureDigest instance = new SignatureDigest();

    // Bit 0 of defaults selects SHA256 instead of the given key.
    public static List<String> digestSignatures(SignatureDigest signatureDigest, String key, Signature[] signatures, int defaults) {
        String algorithm;
        if ((defaults & 1) != 0) algorithm = "SHA256";
        else algorithm = key;

        List<String> result = new ArrayList<String>();
        String type = "exception";
        Exception error;
        try {
            for (Signature signature : signatures) {
                // A fresh MessageDigest per signature keeps each digest independent; an unknown
                // algorithm name fails here on the first signature.
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(signature.toByteArray());
                byte[] digestBytes = digest.digest();
                StringBuilder hexDigest = new StringBuilder();
                for (int index = 0; index < digestBytes.length; index++) {
                    // Masking with 255 maps the signed byte to 0..255, and single-digit values get
                    // a leading zero, so byte -1 becomes "ff" and byte 10 becomes "0a"; every byte
                    // yields exactly two characters.
                    String hex = Integer.toHexString(digestBytes[index] & 255);
                    if (hex.length() == 1) {
                        hexDigest.append("0");
                    }
                    hexDigest.append(hex);
                }
                result.add(hexDigest.toString());
            }
            return result;
        }
        catch (NoSuchAlgorithmException e) {
            error = e;
            type = "no such an algorithm";
        }
        catch (Exception e) {
            error = e;
        }
        // After a failure the list holds only the digests finished before the error, so it may be
        // partial or empty; a null signatures array lands here with an empty list.
        Log.e("MessageDigestUtils", type, error);
        return result;
    }
}
