/*
 * A View that only records an edit flag and redraws when it changes. It adds no drawing of its
 * own.
 */
package com.velrato.photo.editor.sticker.view;

import android.content.Context;
import android.view.View;

/**
 * Text sticker slot kept by MainActivity. Only its edit flag is used.
 */
public class BubbleTextView extends View {

    boolean isInEdit;

    public BubbleTextView(Context context) {
        super(context);
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }
}
