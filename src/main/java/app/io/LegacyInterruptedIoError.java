/*
 * Marker interface that inherits everything from BaseInterface and declares nothing itself.
 */
package app.io;

@Deprecated
public interface LegacyInterruptedIoError extends BaseInterface {}
