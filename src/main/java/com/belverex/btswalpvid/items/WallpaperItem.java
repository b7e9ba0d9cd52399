/*
 * Holds one favourite wallpaper row with no setters: the constructor takes the six values in the
 * wallpaper table's column order, and the getters return them unchanged. Every field is a String,
 * including the id and the view count, so WallpaperAdapter passes them on as Intent string extras
 * without conversion.
 */
package com.belverex.btswalpvid.items;

/**
 * One favourite wallpaper, with its fields in the wallpaper table's column order.
 */
public class WallpaperItem {
    private String id, catId, wallpaperImage, wallpaperVideo, totalViews, tags;

    public WallpaperItem(String id, String catId, String wallpaperImage, String wallpaperVideo, String totalViews, String tags) {
        this.id = id;
        this.catId = catId;
        this.wallpaperImage = wallpaperImage;
        this.wallpaperVideo = wallpaperVideo;
        this.totalViews = totalViews;
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public String getCatId() {
        return catId;
    }

    public String getWallpaperImage() {
        return wallpaperImage;
    }

    public String getWallpaperVideo() {
        return wallpaperVideo;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public String getTags() {
        return tags;
    }
}
