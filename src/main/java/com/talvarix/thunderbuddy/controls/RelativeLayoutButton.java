/*
 * Wraps an existing RelativeLayout from the current Activity so it acts as one clickable button.
 * The constructor looks up the layout by id, copies its layout params, uses a fresh Button's
 * background, and moves every child across as non-interactive. It then puts itself in the old
 * layout's place within the parent and takes over the id. If the context is not an Activity or the
 * id does not resolve to a RelativeLayout, the result is an empty view that is not attached
 * anywhere.
 */
package com.talvarix.thunderbuddy.controls;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public class RelativeLayoutButton extends RelativeLayout {

    public RelativeLayoutButton(Context context, int id) {
        super(context);

        if (context instanceof Activity) {
            View v = ((Activity) context).findViewById(id);
            if (v instanceof RelativeLayout) {
                RelativeLayout layout = (RelativeLayout) v;

                ViewGroup.LayoutParams params = layout.getLayoutParams();

                setLayoutParams(params);

                // Borrow the default button background so the layout looks like a button
                Button bt = new Button(context);
                setBackgroundDrawable(bt.getBackground());

                // Move all children into this view and make them non-interactive
                while (layout.getChildCount() > 0) {
                    // Always taking index 0 keeps the children in their original order, and
                    // removing each child before addView is needed because Android refuses to add
                    // a view that still has a parent.
                    View vchild = layout.getChildAt(0);
                    layout.removeViewAt(0);
                    addView(vchild);

                    // Children stop taking clicks and focus so that touches reach this view as one
                    // button.
                    vchild.setClickable(false);
                    vchild.setFocusable(false);
                    vchild.setFocusableInTouchMode(false);
                }
                layout.removeAllViews();

                setClickable(true);
                setFocusable(true);
                // Leaving touch-mode focus off means the first tap fires a click instead of only
                // moving focus.
                setFocusableInTouchMode(false);

                // Replace the original layout with this view at the same position
                ViewGroup vp = (ViewGroup) layout.getParent();
                // The index is read before removal so the replacement keeps the same sibling
                // position.
                int index = vp.indexOfChild(layout);
                vp.removeView(layout);
                vp.addView(this, index);

                // The id is set only after the original has left the tree, so only one attached
                // view carries it at a time.
                setId(id);
            }
        }
    }
}
