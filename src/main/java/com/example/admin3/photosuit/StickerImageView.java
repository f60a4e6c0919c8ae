/*
 * Adds an ImageView that fills the sticker, and passes the image setters and the getter straight
 * through to it. Because StickerView's constructor has already added the border and the delete
 * control, this image goes in beneath them.
 */
package com.example.admin3.photosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** A sticker that shows an image beneath its controls. */
public class StickerImageView extends StickerView {

    private final ImageView imageView;

    public StickerImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        // Index 0 draws the image first, which leaves the border at child 1 and the delete control
        // at child 2, where EditPhotoTest looks for it.
        addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public Drawable getImageDrawable() {
        return imageView.getDrawable();
    }

    /** Shows the controls again, so that the next hiddenAllSticker hides them. */
    public void showView() {
        setControlItemsHidden(false);
        flag = 0;
    }
}
