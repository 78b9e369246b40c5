package com.torbedor.iReader.bookshelf.Class;

import java.util.Set;

/**
 * Receives what the user does in the shelf's class window.
 */
public interface ClassOperationListener {
	void onCancel();

	void onClassChanged(String newClass);

	void onClassSelected(String newClass);

	void onClassRenamed(String oldClass, String newClass);

	/** Returns true when the caller has already closed the window. */
	boolean onClassDeleted(String className);

	void onBooksAddedToClass(String className, Set books);
}
