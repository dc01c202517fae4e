/*
 * Lists the collage editing tools and turns a row click into the matching editor state change on
 * PuzzleViewActivity. The constructor fills tools in a fixed order, and binding shows each item's
 * label and icon. A click looks up the tapped row's EditTool, stores it as the activity's
 * currentTool, then branches on it. LAYOUT, BORDER and RATIO snapshot the puzzle's layout
 * settings, reset the option lists and swap the tools panel for the settings panel. BACKGROUND
 * opens the background panel and records the current background in backgroundSelection, and FILTER
 * gathers piece images and opens the pieces panel. The listener must be that activity, since the
 * click casts it.
 */
package app.collage.tools;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.puzzle.adapter.PieceAdapter;
import app.collage.puzzle.piece.PuzzlePiece;
import app.collage.puzzle.piece.background.BackgroundOption;
import app.collage.puzzle.piece.background.ImageAdapter;
import app.util.Helpers;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.photocollege_module.photocollage.activity.PuzzleViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolViewHolder> {

    /**
     * Holds the activity. It is typed as ToolsListener but cast to PuzzleViewActivity on every
     * click.
     */
    public ToolsListener listener;
    /**
     * Filled by the constructor, and each row's adapter position indexes this list.
     */
    public List<ToolItem> tools = new ArrayList<>();

    public class ToolItem {
        public EditTool type;
        public String label;
        public int iconRes;

        public ToolItem(String label2, int iconRes2, EditTool type2) {
            this.label = label2;
            this.iconRes = iconRes2;
            this.type = type2;
        }
    }

    /**
     * Declares no methods, and the listener it types is cast to PuzzleViewActivity, so any other
     * implementation throws on the first click.
     */
    public interface ToolsListener {
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView labelView;
        public ConstraintLayout toolLayout;

        public ToolViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.imgToolIcon);
            this.labelView = view.findViewById(R.id.txtTool);
            this.toolLayout = view.findViewById(R.id.wrapTool);
            this.toolLayout.setOnClickListener(v -> {
                // getAdapterPosition gives the row's index in tools, so with the constructor's
                // order a tap on position 4 yields FILTER.
                EditTool tool = tools.get(getAdapterPosition()).type;
                PuzzleViewActivity activity = (PuzzleViewActivity) listener;
                // Set before any branch, so currentTool changes even when the switch reaches
                // default and does nothing else.
                activity.currentTool = tool;
                // TEXT and STICKER only disable touch, prepare the change and hide the tools panel.
                if (tool != EditTool.TEXT) {
                    if (tool != EditTool.FILTER) {
                        if (tool != EditTool.STICKER) {
                            // Only tools other than TEXT, FILTER and STICKER reach this switch,
                            // which is why none of those three has a case.
                            switch (tool) {
                                // Records the current layout, aspect ratio, radian and padding in
                                // the activity before layout options open. Unlike BORDER and RATIO,
                                // this case leaves the background adapter's selectedIndex
                                // untouched.
                                case LAYOUT:
                                    // The snapshot is taken before any option panel opens, so it
                                    // holds the settings in effect when the tool was tapped.
                                    activity.savedLayout = activity.puzzleView.getPuzzleLayout();
                                    activity.savedAspectRatio = activity.puzzleView.getAspectRatio();
                                    activity.savedPieceRadian = activity.puzzleView.getPieceRadian();
                                    activity.savedPiecePadding = activity.puzzleView.getPiecePadding();
                                    activity.backgroundList.scrollToPosition(0);
                                    activity.backgroundList.getAdapter().notifyDataSetChanged();
                                    activity.pieceList.scrollToPosition(0);
                                    ((PieceAdapter) activity.pieceList.getAdapter()).selectedIndex = -1;
                                    // The rebind comes after selectedIndex is set to -1, so piece
                                    // rows redraw with the reset value.
                                    activity.pieceList.getAdapter().notifyDataSetChanged();
                                    activity.showLayoutOptions();
                                    // break leads to the shared settings-panel code after the
                                    // switch, whereas BACKGROUND returns instead.
                                    break;
                                // BORDER and RATIO take the same snapshot, and they also reset both
                                // adapters' selectedIndex to -1.
                                case BORDER:
                                    activity.savedLayout = activity.puzzleView.getPuzzleLayout();
                                    activity.savedAspectRatio = activity.puzzleView.getAspectRatio();
                                    activity.savedPieceRadian = activity.puzzleView.getPieceRadian();
                                    activity.savedPiecePadding = activity.puzzleView.getPiecePadding();
                                    activity.backgroundList.scrollToPosition(0);
                                    ((ImageAdapter) activity.backgroundList.getAdapter()).selectedIndex = -1;
                                    activity.backgroundList.getAdapter().notifyDataSetChanged();
                                    activity.pieceList.scrollToPosition(0);
                                    ((PieceAdapter) activity.pieceList.getAdapter()).selectedIndex = -1;
                                    activity.pieceList.getAdapter().notifyDataSetChanged();
                                    activity.showBorderOptions();
                                    break;
                                case RATIO:
                                    activity.savedLayout = activity.puzzleView.getPuzzleLayout();
                                    activity.savedAspectRatio = activity.puzzleView.getAspectRatio();
                                    activity.savedPieceRadian = activity.puzzleView.getPieceRadian();
                                    activity.savedPiecePadding = activity.puzzleView.getPiecePadding();
                                    activity.backgroundList.scrollToPosition(0);
                                    ((ImageAdapter) activity.backgroundList.getAdapter()).selectedIndex = -1;
                                    activity.backgroundList.getAdapter().notifyDataSetChanged();
                                    activity.pieceList.scrollToPosition(0);
                                    ((PieceAdapter) activity.pieceList.getAdapter()).selectedIndex = -1;
                                    activity.pieceList.getAdapter().notifyDataSetChanged();
                                    // This case differs from BORDER only in this call.
                                    activity.showRatioOptions();
                                    break;
                                // Every path through this case returns, so it never reaches the
                                // settings-panel code or the later setTouchEnable call.
                                case BACKGROUND: {
                                    MyApplication application = activity.application;
                                    // Defaults the application's background type to COLOR only
                                    // when none has been set yet.
                                    if (application.backgroundType == null) {
                                        application.backgroundType = BackgroundOption.Type.COLOR;
                                    }
                                    // Touch is disabled here because this case returns before the
                                    // setTouchEnable call that follows the switch.
                                    activity.puzzleView.setTouchEnable(false);
                                    activity.prepareToolChange();
                                    activity.showBackgroundOptions();
                                    activity.slideDown(activity.toolsPanel);
                                    activity.slideUp(activity.backgroundPanel);
                                    activity.adjustForPanel(activity.backgroundPanel);
                                    // With mode 0 the background is cast to ColorDrawable and its
                                    // color copied into backgroundSelection as a color choice.
                                    if (activity.puzzleView.getBackgroundResourceMode() == 0) {
                                        BackgroundOption.Selection selection = activity.backgroundSelection;
                                        selection.isColor = true;
                                        selection.isImage = false;
                                        selection.color = ((ColorDrawable) activity.puzzleView.getBackground()).getColor();
                                        return;
                                    }
                                    BackgroundOption.Selection selection;
                                    // Mode 2, or any ColorDrawable background, is recorded as an
                                    // image selection. Otherwise a GradientDrawable is recorded
                                    // with isImage and isColor both false. For example, mode 1
                                    // with a GradientDrawable stores that gradient as drawable
                                    // with isImage false.
                                    if (activity.puzzleView.getBackgroundResourceMode() != 2
                                            && !(activity.puzzleView.getBackground() instanceof ColorDrawable)) {
                                        if (!(activity.puzzleView.getBackground() instanceof GradientDrawable)) {
                                            // Any other drawable type leaves backgroundSelection
                                            // with its previous values, though the background
                                            // panel is already open.
                                            return;
                                        }
                                        selection = activity.backgroundSelection;
                                        selection.isImage = false;
                                    } else {
                                        selection = activity.backgroundSelection;
                                        selection.isImage = true;
                                    }
                                    selection.isColor = false;
                                    selection.drawable = activity.puzzleView.getBackground();
                                    return;
                                }
                                // Tools not listed here leave the panels and touch state as
                                // they are.
                                default:
                                    return;
                            }
                            // Only LAYOUT, BORDER and RATIO get here; they swap the tools for the
                            // settings panel.
                            activity.prepareToolChange();
                            activity.slideUp(activity.settingsPanel);
                            activity.slideDown(activity.toolsPanel);
                            activity.adjustForPanel(activity.settingsPanel);
                        } else {
                            activity.puzzleView.setTouchEnable(false);
                            activity.prepareToolChange();
                            activity.slideDown(activity.toolsPanel);
                        }
                        // Reached from LAYOUT, BORDER, RATIO and STICKER. STICKER has already
                        // disabled touch above.
                        activity.puzzleView.setTouchEnable(false);
                    } else {
                        // pieceImages is filled only while empty, so tapping FILTER again reuses
                        // the images gathered the first time instead of adding duplicates.
                        if (activity.pieceImages.isEmpty()) {
                            for (PuzzlePiece piece : activity.puzzleView.getPuzzlePieces()) {
                                activity.pieceImages.add(piece.image);
                            }
                        }
                        // Runs the activity's PieceImagesTask with no arguments. Unlike the other
                        // branches, FILTER leaves puzzle touch enabled.
                        activity.new PieceImagesTask().execute(new Void[0]);
                        activity.slideDown(activity.toolsPanel);
                        activity.slideUp(activity.piecesPanel);
                        activity.prepareToolChange();
                    }
                } else {
                    activity.puzzleView.setTouchEnable(false);
                    activity.prepareToolChange();
                    activity.slideDown(activity.toolsPanel);
                }
            });
        }
    }

    /**
     * Row order here sets only display order. Which branch a click takes depends on the EditTool
     * type, not the row position.
     */
    public ToolsAdapter(ToolsListener listener2) {
        this.listener = listener2;
        // Positions 0 to 4 in this order: Layout, Border, Ratio, Background, Filter.
        this.tools.add(new ToolItem("Layout", R.drawable.ic_collage, EditTool.LAYOUT));
        this.tools.add(new ToolItem("Border", R.drawable.ic_border_layout, EditTool.BORDER));
        this.tools.add(new ToolItem("Ratio", R.drawable.ic_ratio, EditTool.RATIO));
        this.tools.add(new ToolItem("Background", R.drawable.background_icon, EditTool.BACKGROUND));
        this.tools.add(new ToolItem("Filter", R.drawable.ic_collage_filter, EditTool.FILTER));
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ToolViewHolder(Helpers.inflateView(viewGroup, R.layout.row_editing_tools, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ToolViewHolder toolViewHolder, int i) {
        // Binds only label and icon, since the click handler reads the type from tools when the
        // tap happens.
        ToolItem toolItem = this.tools.get(i);
        toolViewHolder.labelView.setText(toolItem.label);
        toolViewHolder.iconView.setImageResource(toolItem.iconRes);
    }

    @Override
    public int getItemCount() {
        return this.tools.size();
    }
}
