// Small working replacement for MAHEncryptor, written from its caller: newInstance derives
// an AES key from the given string (SHA-256 of its UTF-8 bytes). Nothing calls encode/decode.
package com.mobapphome.mahencryptorlib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class MAHEncryptor {
    private final SecretKeySpec key;

    private MAHEncryptor(SecretKeySpec key) {
        this.key = key;
    }

    public static MAHEncryptor newInstance(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new MAHEncryptor(new SecretKeySpec(hash, "AES"));
    }
}
