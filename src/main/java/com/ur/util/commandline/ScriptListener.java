/*
 * Callbacks for each output line, each error line, and the exit code.
 */
package com.ur.util.commandline;

import java.io.PrintStream;

public interface ScriptListener {

	void onStdLine(String line, PrintStream standardIn);

	void onErrLine(String line, PrintStream errorIn);

	void onComplete(int exitCode);
}
