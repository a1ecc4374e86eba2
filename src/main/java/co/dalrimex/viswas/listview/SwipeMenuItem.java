package co.dalrimex.viswas.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a SwipeMenu: a background, a width in pixels, and an optional icon above an
 * optional title.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private int width;
    private int iconRes;
    private String title;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** Each row's button draws its own copy of background. */
    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    /** Drawable resource shown above the title. */
    public void setIcon(int resId) {
        this.iconRes = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    int getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    /** A new drawable for one row's button, or null when none was set. */
    Drawable newBackground() {
        if (background == null) {
            return null;
        }
        Drawable.ConstantState state = background.getConstantState();
        return state != null ? state.newDrawable().mutate() : background;
    }

    /** A new icon drawable for one row's button, or null when none was set. */
    Drawable newIcon() {
        return iconRes != 0 ? ContextCompat.getDrawable(context, iconRes) : null;
    }
}
