package com.calridor.errors;

/**
 * The native library could not be installed.
 */
public class NativeLibraryException extends Exception {
	public NativeLibraryException(String message, Throwable cause) {
		super(message, cause);
	}
}
