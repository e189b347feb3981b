/*
 * Hashes the offered password with MD5 and compares the digest's hex text with the stored value,
 * without stopping at the first differing byte.
 */
package com.teltatec.passwordcredentialvalidator.custom.passwordvalidators;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Accepts a password whose MD5 digest, as 32 lowercase hex digits, is the stored value.
 */
public class SimpleMD5Validator {
    
    public Boolean validatePassword(String userPassword, String databasePassword) throws NoSuchAlgorithmException {
        boolean passwordsMatch = false;
        
        // A null userPassword throws NullPointerException here, before the stored value is looked
        // at.
        byte[] digest = MessageDigest.getInstance("MD5").digest(userPassword.getBytes(StandardCharsets.UTF_8));
        // A 16-byte digest becomes 32 lowercase hex characters, so uppercase hex or padding in the
        // column never matches.
        byte[] userHash = HexFormat.of().formatHex(digest).getBytes(StandardCharsets.UTF_8);
        if (databasePassword != null
                && MessageDigest.isEqual(userHash, databasePassword.getBytes(StandardCharsets.UTF_8))) {
            passwordsMatch = true;
        }
        
        return passwordsMatch;
    }
}
