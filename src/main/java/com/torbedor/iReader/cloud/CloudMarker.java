package com.torbedor.iReader.cloud;

/**
 * Empty marker interface with no methods; implementing it adds no behaviour.
 */
public interface CloudMarker {
}
