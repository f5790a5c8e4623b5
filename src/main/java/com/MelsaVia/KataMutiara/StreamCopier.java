package com.MelsaVia.KataMutiara;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class StreamCopier {
    static void copy(InputStream from, OutputStream to) throws IOException {
        byte[] buf = new byte[1024];
        while (true) {
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            int read = from.read(buf, 0, buf.length);
            // An exception ends the copy and goes to the caller. Neither stream is closed here.
            if (read == -1) return;
            to.write(buf, 0, read);
        }
    }
}
