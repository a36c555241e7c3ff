/*
 * Reads a URL resource or an input stream fully into memory. The URL overload opens and closes its
 * own stream and delegates to the stream overload, which leaves the given stream open for the
 * caller.
 */
package com.bradetor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class IoStreamUtil {

    /**
     * 获取资源字节
     * @return resource bytes: byte[]
     */
    public static byte[] toByteArray(URL resource) throws IOException {
        try (InputStream in = resource.openStream()) {
            return toByteArray(in);
        }
    }

    /**
     * 转换成字节
     * @return byte[]
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        try (var out = new ByteArrayOutputStream() ) {
            in.transferTo(out);
            out.flush();
            return out.toByteArray();
        }
    }

}
