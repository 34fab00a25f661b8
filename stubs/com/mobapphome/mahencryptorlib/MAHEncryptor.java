// Small stand-in for MAHEncryptor, written from its caller: newInstance makes one from a
// key string. Nothing calls encode/decode, so nothing is kept.
package com.mobapphome.mahencryptorlib;

public class MAHEncryptor {

    public static MAHEncryptor newInstance(String key) throws Exception {
        return new MAHEncryptor();
    }
}
