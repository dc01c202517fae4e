/*
 * A holder for the Color enum, whose only value is COLOR.
 */
package app.editor.filter;

/**
 * Options of the photo filters. Color is the colour mode a filter is applied in.
 */
public class FilterOptions {

    public enum Color {
        COLOR
    }
}
