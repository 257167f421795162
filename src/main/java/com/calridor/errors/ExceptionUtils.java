package com.calridor.errors;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {
	/** The stack trace as printStackTrace writes it, causes included. */
	public static String getStackTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
