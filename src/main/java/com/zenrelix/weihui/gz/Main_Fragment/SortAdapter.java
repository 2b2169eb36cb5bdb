package com.zenrelix.weihui.gz.Main_Fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrelix.weihui.gz.JavaBean.Sort;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.util.List;

/**
 * Binds the category list into the home page's horizontal row. Each item shows the category name
 * and its image, loaded from AppConstants.imgHost plus the image path. Tapping the image opens
 * ProductClassifyActivity for that category's sortLevel. The adapter reads the list it was given
 * directly, so the count and the items always come from that one list.
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {

    Context context;
    List<Sort> sorts;


    public SortAdapter(Context context, List<Sort> sorts) {
        this.context = context;
        this.sorts = sorts;
    }

    @Override
    public int getItemCount() {
        return sorts.size();
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        // The sort is final so the click listener can read it. A new listener is set on every
        // bind, so a recycled holder opens the category it currently shows.
        final Sort sort = sorts.get(position);
        holder.sortName.setText(sort.getName());
        Glide.with(context)
                .load(AppConstants.imgHost + sort.getImg())
                .into(holder.sortImage);
        holder.sortImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The adapter's own context is used to start the activity; the "sortLevel" extra
                // is what ProductClassifyActivity reads.
                Intent intent = new Intent(context, ProductClassifyActivity.class);
                intent.putExtra("sortLevel", sort.getSortLevel());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_sort, parent, false);
        SortViewHolder viewHolder = new SortViewHolder(view);
        return viewHolder;
    }

    /**
     * Looks up the image and name views once per holder, so binding does not repeat the lookups.
     */
    static class SortViewHolder extends RecyclerView.ViewHolder {

        ImageView sortImage;
        TextView sortName;

        public SortViewHolder(View itemView) {
            super(itemView);
            sortImage = (ImageView) itemView.findViewById(R.id.main_sortImg);
            sortName = (TextView) itemView.findViewById(R.id.main_sortName);
        }
    }
}
