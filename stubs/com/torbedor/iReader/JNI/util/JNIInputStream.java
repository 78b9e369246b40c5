// Stand-in for the native engine's stream over a file inside the open book (JNI.util.JNIInputStream): it gives out no entry, always fails.
package com.torbedor.iReader.JNI.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the native engine's stream over a file inside the open book (JNI.util.JNIInputStream),
 * which is not rebuilt here. The stand-in engine reads an EPUB's chapters as text and gives out no
 * entry of it: the constructor fails with an IOException, as the native one does for a missing entry.
 */
public class JNIInputStream extends InputStream {
	public JNIInputStream(String pathInBook) throws IOException {
		throw new IOException("No open book holds " + pathInBook);
	}

	@Override
	public int read() throws IOException {
		return -1;
	}
}
