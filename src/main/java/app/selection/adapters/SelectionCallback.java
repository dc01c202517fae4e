/*
 * Adapters call this after a selection change and pass the tapped view and the affected item.
 */
package app.selection.adapters;

import android.view.View;

public interface SelectionCallback<T> {
    void onSelect(View view, T data);
}
