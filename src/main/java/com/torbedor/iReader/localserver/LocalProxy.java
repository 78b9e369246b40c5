/*
 * Keeps a single ListenerThread as a local proxy and builds its loopback URL. start reuses a bound
 * listener and swaps in the new callback, or shuts down an unbound one and creates a fresh
 * listener. On failure the listener is dropped and false is returned.
 */
package com.torbedor.iReader.localserver;

public class LocalProxy {
	private static LocalProxy instance;

	private LocalProxy() {
		threadGroup = new ThreadGroup(getClass().getName());
	}

	private ListenerThread listener;
	private ThreadGroup threadGroup;
	private int port;

	public static LocalProxy getInstance() {
		if (instance == null)
			instance = new LocalProxy();
		return instance;
	}

	public boolean start(ProxyCallback proxyCallback) {
		boolean bTrue = true;
		// Reset first, so after a failed start getUrl ends in port 0.
		port = 0;
		try {
			if (listener != null) {
				if (listener.isBound()) {
					port = listener.getLocalPort();
					listener.setCallback(proxyCallback);
					return bTrue;
				} else
					listener.shutdown();
			}

			listener = new ListenerThread(proxyCallback, threadGroup);
			port = listener.getLocalPort();
			listener.start();
		} catch (Exception e) {
			bTrue = false;
			e.printStackTrace();
			listener = null;
		}
		return bTrue;
	}

	public boolean isRunning() {
		// True only while a listener object is held, whether or not it is still accepting.
		return listener != null;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + port;
	}

	@Override
	protected void finalize() {
		if (listener != null) {
			listener.shutdown();
			listener = null;
		}
	}

}
