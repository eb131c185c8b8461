/*
 * Throws IllegalArgumentException with a message built by String.format; a format string that does
 * not match its arguments raises the formatter's own exception instead.
 */
package util3;

public class Preconditions {
	public static void throwFormatted(String format, Object... args) {
		throw new IllegalArgumentException(String.format(format, args));
	}
}
