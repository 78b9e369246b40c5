/*
 * Stand-in for the Unicom VAC payment SDK's result callback (obfuscated name "c"; vendor jar, not on
 * Maven Central). code 1 means paid.
 */
package com.unicom.dcLoader;

public interface c {
    void a(String command, int code, String text);
}
