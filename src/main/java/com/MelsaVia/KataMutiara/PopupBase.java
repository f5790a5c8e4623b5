/*
 * Wraps a PopupWindow that a subclass fills with a content view and then shows. The constructor
 * builds the window and its outside-touch handling, setContentView must run before show, and each
 * show call reapplies the background, wrap-content size and touch and focus flags.
 */
package com.MelsaVia.KataMutiara;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

abstract class PopupBase {
    PopupWindow window;
    View contentView; // root of our layout
    WindowManager windowManager;
    private Drawable background = null;

    /**
     * Throws IllegalStateException when no content view is set; when no background is set, a new
     * empty BitmapDrawable is used instead.
     */
    void show() {
        if(contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        onPrepare();
        if(background == null) {
            window.setBackgroundDrawable(new BitmapDrawable());
        } else {
            window.setBackgroundDrawable(background);
        }
        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setContentView(contentView);
    }

    void setContentView(View root) {

        contentView = root;
        window.setContentView(contentView);
    }

    void dismiss() {
        window.dismiss();
    }

    private void onPrepare() {
    }

    PopupBase(Context cxt) {
        window = new PopupWindow(cxt);
        // The interceptor receives ACTION_OUTSIDE because show sets outside-touchable. Returning
        // true consumes that event after dismissing; every other event returns false and is
        // handled normally.
        window.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.dismiss();
                    return true;
                }
                return false;
            }
        });
        windowManager = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
    }
}
