/*
 * Base type for anything DataCollector writes; toBytes supplies the content of one log line.
 */
package com.torbedor.iReader.statistics;

public abstract class Record {
	
	public abstract byte[] toBytes();
	
	
}
