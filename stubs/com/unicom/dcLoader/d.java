/*
 * Stand-in for the Unicom VAC payment SDK's pay-type enum (obfuscated name "d").
 */
package com.unicom.dcLoader;

public enum d {
    single
}
