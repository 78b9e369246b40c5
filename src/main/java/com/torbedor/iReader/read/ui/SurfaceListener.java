package com.torbedor.iReader.read.ui;

/**
 * Listener BookView keeps for its surface changes. BookView stores it and calls no method on it.
 */
public interface SurfaceListener {
}
