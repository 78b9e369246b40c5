/*
 * Stand-in for the Getui push SDK's Tag (a named subscription tag), which Maven Central does not serve.
 */
package com.igexin.sdk.aidl;

public class Tag {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
