/*
 * Empty marker type for LetterAdapter.listener; clicks cast it.
 */
package ui.picker.letter;

public interface LetterListener {
}
