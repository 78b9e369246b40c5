/*
 * Holds the status code and message parsed from a cloud reply.
 */
package com.torbedor.iReader.cloud;

import java.io.Serializable;

public final class CloudResult implements Serializable {
	public int status = -1;

	public String message = "";
}
