/*
 * Proxy hooks: ListenerThread calls isAllowed for each connection before handing it on.
 */
package com.torbedor.iReader.localserver;

import java.io.OutputStream;

public interface ProxyCallback {
	public boolean isAllowed();

	public boolean isBusy();

	public boolean handleRequest(OutputStream output, String uri,
			int offset, int bytesToRead);

}
