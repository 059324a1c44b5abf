package com.mycompany.mytvmia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

public class Tools {

    /**
     * Loads the image at url into the view; while it can't be fetched the view keeps its
     * background.
     */
    public static void displayImageOriginalWithUrl(Context ctx, ImageView img, String url) {
        Glide.with(ctx).load(url).into(img);
    }

    public static void setSystemBarColor(Activity act, int color) {
        // Here color is a color resource id, resolved through ContextCompat, not a color value.
        act.getWindow().setStatusBarColor(ContextCompat.getColor(act, color));
    }

    /**
     * Tints the icon of every item that has one.
     */
    public static void changeMenuIconColor(Menu menu, int color) {
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate() keeps the tint from reaching other users of the same drawable. Unlike
                // setSystemBarColor, color is a color value here, not a resource id.
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
