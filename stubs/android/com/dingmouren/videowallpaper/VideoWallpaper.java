/*
 * Small working replacement for the video live-wallpaper library, which is not served here: only
 * the members the app calls. It is a WallpaperService whose engine plays the chosen file looping
 * on the wallpaper surface, muted or not. setToWallPaper keeps the file where the service finds it
 * and asks the system's live-wallpaper chooser to show this service.
 */
package com.dingmouren.videowallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

public class VideoWallpaper extends WallpaperService {
    private static final String PREFERENCES = "video_wallpaper";
    private static final String KEY_PATH = "path";

    /** 1 plays the wallpaper's sound, 0 mutes it. */
    public static int sound = 1;
    private static MediaPlayer player;

    public void setToWallPaper(Context context, String path) {
        preferences(context).edit().putString(KEY_PATH, path).apply();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoWallpaper.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setVoiceNormal(Context context) {
        sound = 1;
        applySound();
    }

    public void setVoiceSilence(Context context) {
        sound = 0;
        applySound();
    }

    private static void applySound() {
        if (player != null) {
            player.setVolume(sound, sound);
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setSurface(holder.getSurface());
                mediaPlayer.setDataSource(preferences(VideoWallpaper.this).getString(KEY_PATH, ""));
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(sound, sound);
                mediaPlayer.prepare();
                mediaPlayer.start();
                player = mediaPlayer;
            } catch (Exception e) {
                Log.e("VideoWallpaper", "can't play the wallpaper", e);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (player == mediaPlayer && mediaPlayer != null) {
                if (visible) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (player == mediaPlayer) {
                player = null;
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
