/*
 * Shows one cell per character of a string, each colored by the entry at the same index in colors.
 * Positions in selectedPositions are drawn with a selected border, so several letters can be
 * selected at once. LetterClickListener toggles positions in and out of that list. setColors
 * replaces the colors, and null resets every letter to white and also clears the selection.
 */
package ui.picker.letter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.sax.pic.R;

import java.util.ArrayList;
import java.util.List;

public class LetterAdapter extends RecyclerView.Adapter {

    // store selected position
    public List<Integer> selectedPositions;
    /**
     * onBindViewHolder reads colors.get(position) for every letter, so this list needs an entry
     * for each character index.
     */
    public List<Integer> colors;
    public LetterListener listener;
    public String letters = "";

    /**
     * Seeds one Color.WHITE per character, e.g. "ABC" gives three white entries.
     */
    public LetterAdapter(String letters) {
        this.colors = new ArrayList<>();
        this.selectedPositions = new ArrayList<>();
        this.letters = letters;
        // default all none color
        for (int i = 0; i < letters.length(); i++) {
            colors.add(Color.WHITE);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The temporary RelativeLayout only supplies layout params for the inflated root; with
        // attachToRoot false the view is not added to it.
        View view = inflater.inflate(R.layout.item_letter, new RelativeLayout(parent.getContext()), false);
        return new LetterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        LetterViewHolder holdr = (LetterViewHolder) holder;
        // One character per row, taken at the row's position.
        holdr.label.setText(String.valueOf(letters.charAt(position)));
        if (colors != null) {
            holdr.label.setTextColor(colors.get(position));
        }

        // mark selected letters
        if (selectedPositions.contains(position)) {
            // contains compares Integer values, so a position is matched whatever its place in the
            // list.
            holdr.label.setBackgroundResource(R.drawable.border_stroke_select);
        } else {
            holdr.label.setBackgroundResource(R.drawable.border_stroke_white);
        }
        // handle event click
        holdr.label.setOnClickListener(new LetterClickListener(LetterAdapter.this, position));
    }

    /**
     * Copies into the existing list rather than keeping the caller's list; notifyDataSetChanged
     * then rebinds every row.
     */
    public void setColors(List<Integer> colors) {
        this.colors.clear();
        // set color
        if (colors == null) {
            // The selection is cleared only on this reset path; passing a real list keeps the
            // current selection.
            this.selectedPositions.clear();
            // default all none color
            for (int i = 0; i < this.letters.length(); i++) {
                this.colors.add(Color.WHITE);
            }
            notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < colors.size(); i++) {
            this.colors.add(colors.get(i));
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count follows the string length, not the colors list.
        return letters.length();
    }


    public class LetterViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public LetterViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tvLetter);
        }
    }
}
