/*
 * Handles a tap on a color swatch: it marks the tapped position as selected and rebinds every row
 * so the old highlight is cleared. It then removes the hosting PhotoBlenderActivity's background
 * image and fills that view with the chosen color. The adapter's context must be that activity, or
 * the casts throw ClassCastException.
 */
package app.blender.adapter;

import android.util.Log;
import android.view.View;

import com.velvavo.sax.pic.activity.PhotoBlenderActivity;

public class ColorClickListener implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final int position;

    public ColorClickListener(ColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();

        Log.i("TagPhoto", "Value of index :: " + adapter.selectedIndex);

        ((PhotoBlenderActivity) adapter.context).backgroundImageView.setImageResource(0);
        ((PhotoBlenderActivity) adapter.context).backgroundImageView.setBackgroundColor(adapter.colors[position]);
    }
}
