/*
 * Wraps a byte array in an in-memory input stream so SSLWebViewClient can hand its PKCS12 bytes to
 * KeyStore.load.
 */
package com.torvedor.nmsy.ui.naturalperson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayStreams {
        /**
         * 将字节数据缓冲转换成字节数组输入流
         *
         * @param contents byte[]，字节缓冲区
         * @return 字节数组输入流
         */
        public static InputStream toInputStream(byte[] contents) {
            return new ByteArrayInputStream(contents);
        }
}
