package app.media;

/**
 * Declares no fields or methods, so instances carry no state.
 */
@SuppressWarnings("unused")
public class EmptyHolder {
}
