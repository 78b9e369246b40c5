/*
 * Reports a font parsing failure with a numeric code, read through getCode, and a detail value.
 * The codes are the negative constants below; the no-argument constructor leaves the code at 0.
 */
package com.torbedor.iReader.read.font;

@SuppressWarnings("serial")
public final class FontParseException extends Exception {
	    /**
	     * detail carries the offending value, such as a bad version or table count.
	     */
	    public FontParseException(final int code, final int detail)
	    {
	    	this.code = code;
	    	this.detail = detail;
	    }
	   
	    public FontParseException()
	    {
	    }
	    
	    public FontParseException(final String s, final int code)
	    {
	    	super(s);
	    	this.code = code;
	    	this.detail = 0;
	    }
	    
	    public final int getCode()
	    {
	    	return this.code;
	    }
	    
	   
	    public static short ERROR_BAD_VERSION = -1;
	    public static short ERROR_BAD_ARGUMENT = -2;
	    public static short ERROR_IO = -3;
	    public static short ERROR_NOT_FOUND = -4;
	    public static short ERROR_BAD_TABLE = -5;
	    int code;
	    int detail;
}
