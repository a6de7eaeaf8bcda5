/*
 * Checked exception subclassing InterruptedIOException without adding state or behavior.
 */
package app.io.error;

import java.io.InterruptedIOException;

/**
 * Only the implicit no-argument constructor exists, so instances carry no message.
 */
public class InterruptedIoError extends InterruptedIOException {}
