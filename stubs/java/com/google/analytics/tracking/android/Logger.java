// Stand-in for Google Analytics v3's Logger that sends nothing: the log level is ignored.
package com.google.analytics.tracking.android;

public class Logger {
	public enum LogLevel {
		INFO
	}

	Logger() {
	}

	public void setLogLevel(LogLevel level) {
	}
}
