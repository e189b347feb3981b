/*
 * Checks a typed password against a stored clear-text password by comparing their UTF-8 bytes, and
 * returns true only when the two byte arrays match exactly.
 */
package com.teltatec.passwordcredentialvalidator.custom.passwordvalidators;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClearTextValidator {
    Log logger = LogFactory.getLog(this.getClass());
    
    public Boolean validatePassword(String userPassword, String databasePassword) {
        boolean passwordsMatch = false;
        
        // A null userPassword throws NullPointerException here.
        byte[] userBytes = userPassword.getBytes(StandardCharsets.UTF_8);
        // A null stored password gives false. MessageDigest.isEqual also gives false when the
        // lengths differ.
        if (databasePassword != null
                && MessageDigest.isEqual(userBytes, databasePassword.getBytes(StandardCharsets.UTF_8))) {
            passwordsMatch = true;
        }
        
        return passwordsMatch;
    }
}
