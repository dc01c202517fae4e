/*
 * Empty interface that types FilterAdapter's listener and declares no methods.
 */
package app.collage.filter;

public interface FilterListener { }
