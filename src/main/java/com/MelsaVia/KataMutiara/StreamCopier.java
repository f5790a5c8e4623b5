package com.MelsaVia.KataMutiara;

import java.io.InputStream;
import java.io.OutputStream;

abstract class StreamCopier {
    static void copy(InputStream from, OutputStream to) {
        try {
            byte[] buf = new byte[1024];
            while (true) {
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                int read = from.read(buf, 0, buf.length);
                // Any exception ends the copy silently, and neither stream is closed here.
                if (read == -1) return;
                to.write(buf, 0, read);
            }
        } catch (Exception ignored){}
    }
}
