/*
 * Accepts connections on a local server socket and hands each one to a new SocketHandler thread
 * when the callback allows it, otherwise closes it. accept times out every 600000 ms (10 minutes),
 * so the loop wakes up to recheck stopped. shutdown sets the flag, interrupts the thread and
 * closes the socket to end the loop.
 */
package com.torbedor.iReader.localserver;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class ListenerThread extends Thread {
	volatile boolean stopped;
	ProxyCallback callback;
	int port;
	ServerSocket serverSocket;

	public ListenerThread(ProxyCallback proxyCallback, ThreadGroup threadGroup)
			throws IOException {
		super(threadGroup, "Listener:0");
		callback = proxyCallback;
		// Port 0 lets the system pick a free port, which getLocalPort reports afterwards.
		port = 0;
		serverSocket = new ServerSocket(port);
		serverSocket.setSoTimeout(600000);
		if (!serverSocket.getReuseAddress())
			serverSocket.setReuseAddress(true);
	}

	public synchronized void setCallback(ProxyCallback proxyCallback) {
		callback = proxyCallback;
	}

	public boolean isBound() {
		return (serverSocket != null && serverSocket.isBound());
	}

	public int getLocalPort() {
		// Gives 0 when no socket exists.
		return (serverSocket != null) ? serverSocket.getLocalPort() : 0;
	}

	public void shutdown() {
		stopped = true;
		interrupt();
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		while (!stopped) {
			try {
				Socket socket = serverSocket.accept();
				synchronized (callback) {
					if (callback != null && callback.isAllowed()) {
						new SocketHandler(callback, socket).start();
					} else {
						socket.close();
					}
				}
			} catch (SocketTimeoutException e) {
			} catch (InterruptedIOException localInterruptedIOException) {
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
