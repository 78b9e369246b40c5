/*
 * Declares an empty final class with no members.
 */
package com.torbedor.iReader.database;

public final class DatabaseStub {
}
