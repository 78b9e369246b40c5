/*
 * Single-method callback interface for signalling that some work has finished.
 */
package com.torbedor.iReader.bookshelf.search;

public interface DoneListener {

	public void onDone();

}
