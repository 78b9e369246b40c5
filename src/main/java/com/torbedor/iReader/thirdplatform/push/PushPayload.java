/*
 * Code and content of a parsed advice message, read by PushManager.buildMessage.
 */
package com.torbedor.iReader.thirdplatform.push;

import java.io.Serializable;

public final class PushPayload implements Serializable {

    public String             code;
    public String             content;
}
