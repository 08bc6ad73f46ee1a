// Stand-in for Fresco's BinaryResource under the obfuscated name the in-tree com.facebook.a.c_2 implements:
// a resource read as a stream (a), as bytes (b), and its size (c).
package com.facebook.a;

import java.io.IOException;
import java.io.InputStream;

public interface a_2 {
    InputStream a() throws IOException;

    byte[] b() throws IOException;

    long c();
}
