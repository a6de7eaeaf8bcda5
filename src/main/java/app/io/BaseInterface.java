package app.io;

/**
 * The base type that LegacyInterruptedIoError extends; it declares nothing.
 */
public interface BaseInterface {}
