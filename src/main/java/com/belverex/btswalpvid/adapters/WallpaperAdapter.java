/*
 * Binds a list of WallpaperItem objects to a RecyclerView. Each row inflates wallpaper_item,
 * Picasso loads the item's image URL into its ImageView, and a tap starts ViewWallpaper carrying
 * the item's six string fields. The list and the context are kept by reference, not copied, so the
 * caller owns the list and any edit to it shows up in the count and in later binds.
 */
package com.belverex.btswalpvid.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belverex.btswalpvid.R;
import com.belverex.btswalpvid.features.ViewWallpaper;
import com.belverex.btswalpvid.items.WallpaperItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of wallpaper images; a tap opens ViewWallpaper with the item's fields as extras MESSAGE to
 * MESSAGE6.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {
    private List<WallpaperItem> wallpaperItems;
    private Context context;

    public WallpaperAdapter(List<WallpaperItem> wallpaperItems, Context context) {
        this.wallpaperItems = wallpaperItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener captures this position's item; a recycled holder gets a new
        // listener on every bind, which replaces the one from its previous item.
        final WallpaperItem wallpaperItem = wallpaperItems.get(position);
        Picasso.get().load(wallpaperItem.getWallpaperImage()).into(holder.imageWallpaper);
        holder.imageWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewWallpaper.class);
                // The extra keys are positional: MESSAGE to MESSAGE6 carry id, catId, image URL,
                // video URL, views and tags, the same keys ViewWallpaperTest builds when it opens
                // the screen directly.
                intent.putExtra("MESSAGE", wallpaperItem.getId());
                intent.putExtra("MESSAGE2", wallpaperItem.getCatId());
                intent.putExtra("MESSAGE3", wallpaperItem.getWallpaperImage());
                intent.putExtra("MESSAGE4", wallpaperItem.getWallpaperVideo());
                intent.putExtra("MESSAGE5", wallpaperItem.getTotalViews());
                intent.putExtra("MESSAGE6", wallpaperItem.getTags());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list itself, so the count reflects the caller's latest change to that
        // list.
        return wallpaperItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageWallpaper;

        public ViewHolder(View itemView) {
            super(itemView);
            imageWallpaper = itemView.findViewById(R.id.imageWallpaper);
        }
    }
}
