package com.torbedor.iReader.skin;

/**
 * Filter used to restrict skin resources
 *
 */
public interface SkinFilter {
    /**
     * Tests whether the specified tag is acceptable.
     *
     * @param tag The tag to be tested.
     * @return <code>true</code> if the specified tag is valid; <code>false</code> otherwise.
     */
    public boolean matches(String tag);
}
