/*
 * Wraps an RC4 stream cipher. The key is fetched once from native code when the class initializes,
 * and applyRc4 builds a fresh Rc4Cipher per call. Because encryption XORs the data with the
 * keystream, applying it again with the same key restores the input.
 */
package cn.welvarex.liveness.util;

import cn.welvarex.liveness.transformation.AffineJNI;

public class EncryptUtils {
    private static final String pbKey = AffineJNI.getPbkey();
    public static byte[] applyRc4(byte[] src) {
        // A new cipher per call matters because crypt mutates sBox, so reused state would continue
        // the keystream rather than restart it.
        Rc4Cipher rc4Cipher = new Rc4Cipher(pbKey.getBytes());
        return rc4Cipher.transform(src);
    }

    static class Rc4Cipher {
        /**
         * RC4 state box and repeated key, 256 bytes each.
         */
        private final byte sBox[] = new byte[256];
        private final byte keyBytes[] = new byte[256];
        private final int keyLength;

        public Rc4Cipher(byte[] key) {
            // The platform-default encoding of pbKey must yield 1 to 256 bytes.
            if (key.length < 1 || key.length > 256) {
                throw new IllegalArgumentException("key must be between 1 and 256 bytes");
            }
            keyLength = key.length;

            for (int i = 0; i < 256; i++) {
                sBox[i] = (byte) i;
                keyBytes[i] = key[i % keyLength];
            }
            int j = 0;
            for (int i = 0; i < 256; i++) {
                // Adding signed bytes and masking with 255 still gives the sum modulo 256; for
                // example, j 0, sBox -1 and key 2 give 1.
                j = (j + sBox[i] + keyBytes[i]) & 255;
                byte temp = sBox[j];
                sBox[j] = sBox[i];
                sBox[i] = temp;
            }
        }

        public byte[] crypt(byte[] inp) {
            int i = 0, j = 0;
            byte[] out = new byte[inp.length];
            for (int k = 0; k < inp.length; k++) {
                i = (i + 1) & 255;
                j = (j + sBox[i]) & 255;
                byte temp = sBox[i];
                sBox[i] = sBox[j];
                sBox[j] = temp;
                out[k] = (byte) (inp[k] ^ (sBox[(sBox[i] + sBox[j]) & 255]));
            }
            return out;
        }

        public byte[] transform(byte[] inp) {
            return crypt(inp);
        }
    }
}
