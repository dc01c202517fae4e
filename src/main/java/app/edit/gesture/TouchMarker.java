/*
 * Declares an empty marker interface with no methods or constants.
 */
package app.edit.gesture;

public interface TouchMarker {
}
