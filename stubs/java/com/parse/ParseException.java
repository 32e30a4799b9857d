// Replacement for the Parse SDK: a failure of the local store that stands in for its server.
package com.parse;

public class ParseException extends Exception {
	public ParseException(Throwable cause) {
		super(cause.toString(), cause);
	}
}
