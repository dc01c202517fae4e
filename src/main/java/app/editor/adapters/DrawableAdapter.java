package app.editor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import c.c.a.g_2;
import c.c.a.l.w.g.i;

import app.util.Helpers;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.foldergallery.view.RoundedImageView;

/**
 * Each name is resolved to a drawable id at bind time; names with no matching drawable resolve to
 * 0.
 */
public class DrawableAdapter extends RecyclerView.e_2 {

    public String[] drawableNames ;

    public DrawableAdapter(Context context, String[] drawableNames) {
        this.context = context;
        this.drawableNames = drawableNames;
    }

    public static class DrawableViewHolder extends RecyclerView.a0 {
        public RoundedImageView itemImage;
        public LinearLayout itemLayout;

        public DrawableViewHolder(View itemView) {
            super(itemView);
            itemImage = (RoundedImageView) itemView.findViewById(R.id.ivItemImage);
            ImageView viewImage = (ImageView) itemView.findViewById(R.id.ivViewImage);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llLay);
        }
    }

    public Context context;

    @Override
    public RecyclerView.a0 f(ViewGroup parent, int viewType) {

        View viewHolderView = Helpers.inflateView(parent, R.layout.recycler_adapter,
                parent, false);
        DrawableViewHolder viewHolder = new DrawableViewHolder(viewHolderView);
        // Each creation overwrites the parent's id with viewType, which c makes equal to a
        // position.
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return viewHolder;
    }

    @Override
    public void e(RecyclerView.a0 holder, int position) {

        DrawableViewHolder drawableViewHolder = (DrawableViewHolder) holder;
        g_2 request = c.c.a.b_2.d(context).k(context.getResources().getIdentifier(drawableNames[position], "drawable", context.getPackageName()));
        request.J = 0.1F;
        ((g_2) ((g_2) ((g_2) request.m(i.b, Boolean.TRUE)).j(R.drawable.no_image)).e(R.drawable.no_image)).x(drawableViewHolder.itemImage);

        if(selectedPosition==position)
            drawableViewHolder.itemImage.setBorderColor(context.getResources().getColor(R.color.icon_press));
        else
            drawableViewHolder.itemImage.setBorderColor(context.getResources().getColor(R.color.icon_unpress));

        // A new listener per bind captures the bound position.
        drawableViewHolder.itemLayout.setOnClickListener(new PositionClickListener(this,position));
    }

    @Override
    public int a() {
        return drawableNames.length;
    }

    /**
     * -1 means nothing is selected, so no row gets the icon_press border until a click.
     */
    public int selectedPosition = -1;

    @Override
    public long b(int position) {
        return (long) position;
    }

    @Override
    public int c(int position) {
        // Every position has its own type value, which f also writes into the parent's id.
        return position;
    }
}
