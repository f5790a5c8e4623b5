/*
 * Shows app entries in a popup anchored to a view, with an arrow pointing at the anchor and an
 * animated entry of the item track. The constructor inflates the layout and loads the track
 * animation, and addActionItem appends one clickable row per AppInfo. showAt measures the content,
 * places it above or below the anchor, positions the visible arrow, picks a window animation from
 * the position field and shows the window. A click passes the row's index to the listener and
 * dismisses the popup.
 */
package com.MelsaVia.KataMutiara;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class QuickAction extends PopupBase {
    private ImageView arrowUp;
    private ImageView arrowDown;
    private LayoutInflater inflater;
    private ViewGroup tracks;
    private int position;
    private boolean animateTrack;
    private int itemCount;
    private Animation trackAnimation;
    private OnActionItemClickListener itemClickListener;

    /**
     * Interpolator curve 1.2 - (1.55t - 1.1)^2. At t=0 it gives 1.2 - 1.21 = -0.01, it peaks at
     * 1.2 near t≈0.71, and at t=1 it gives 1.2 - 0.2025 = 0.9975, so the track passes its end and
     * settles back.
     */
    private static float overshoot(float progress) {
        final float tension = 1.1f;
        float result = (progress * 1.55f) - tension;
        result = 1.2f - result * result;
        return result;
    }

    QuickAction(Context cxt) {
        super(cxt);
        inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        trackAnimation = AnimationUtils.loadAnimation(cxt, R.anim.rail);
        trackAnimation.setInterpolator(t -> overshoot(t));
        initViews();
        // Position 3 selects the centred animation styles in updateAnimationStyle.
        position = 3;
        animateTrack = true;
        itemCount = 0;
    }

    interface OnActionItemClickListener {
        void onItemSelected(int id);
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.quickaction, null);
        tracks = contentView.findViewById(R.id.tracks);
        arrowDown = contentView.findViewById(R.id.arrow_down);
        arrowUp = contentView.findViewById(R.id.arrow_up);
        setContentView(contentView);
    }

    void setItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    void addActionItem(AppInfo actionItem) {
        String title = actionItem.getName();
        Drawable icon = actionItem.getIcon();
        View container = inflater.inflate(R.layout.action_item, null);
        ImageView img = container.findViewById(R.id.iv_icon);
        TextView text = container.findViewById(R.id.tv_title);
        if(icon != null) {
            img.setImageDrawable(icon);
        } else {
            img.setVisibility(View.GONE);
        }
        if(title != null) {
            text.setText(title);
        } else {
            text.setVisibility(View.GONE);
        }
        // Each row captures its index at the time it was added, so the first item reports 0, the
        // second 1, and so on.
        final int pos = itemCount;
        container.setOnClickListener(v -> onItemClick(pos, v));
        container.setFocusable(true);
        container.setClickable(true);

        // Rows are inserted at itemCount + 1, so they keep their adding order behind the child at
        // index 0 of the track. With two items already added, the next one goes in at index 3.
        tracks.addView(container, itemCount + 1);
        itemCount++;
    }

    private void onItemClick(int pos, View anchor) {
        if(itemClickListener != null) {
            itemClickListener.onItemSelected(pos);
        }
        dismiss();
    }

    /**
     * Shows the arrow whose id is res and hides the other. The left margin centres the arrow on
     * requestedX: an anchor centre of 200 with a 40-pixel arrow gives a margin of 180. The width
     * comes from the up arrow in both cases, and the params object is changed in place, so the
     * margin applies on the next layout.
     */
    private void setArrowPosition(int res, int requestedX) {
        View pos = (res == R.id.arrow_up) ? arrowUp : arrowDown;
        View hide = (res == R.id.arrow_up) ? arrowDown : arrowUp;
        int arrowWidth = arrowUp.getMeasuredWidth();
        pos.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)pos.getLayoutParams();
        param.leftMargin = requestedX - arrowWidth / 2;
        hide.setVisibility(View.INVISIBLE);
    }

    void resetPosition() {
        position = 3;
    }

    private void updateAnimationStyle(int x, boolean onTop) {
        // arrowPos is the arrow's left edge. Under position 4 it picks the left styles at 60 or
        // less; for example, x of 70 with a 40-pixel arrow gives 50.
        int arrowPos = x - (arrowUp.getMeasuredWidth() / 2);
            // 1 = left, 2 = right, 3 = center, 4 = chosen by the arrow position
            switch(position) {
                case 1:
                    window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                    break;
                case 2:
                    window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                    break;
                case 3:
                    window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                    break;
                case 4:
                    if(arrowPos <= 60)
                        window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                    else if(arrowPos >= 180)
                        window.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
                    else
                        window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                    break;
                default:
            }
    }

    void showAt(View anchor) {
        show();

        int[] location = new int[2];
        // Window coordinates are used because showAtLocation places the popup within the anchor's
        // window.
        anchor.getLocationInWindow(location);

        Rect anchorRect = new Rect(location[0], location[1],
                                   location[0] + anchor.getWidth(),
                                   location[1] + anchor.getHeight());

        View root = contentView;
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The content is measured here because its height is needed before the window is shown, to
        // decide whether it fits above the anchor.
        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootHeight = root.getMeasuredHeight();

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // The popup goes above the anchor when its measured height fits above the anchor's top in
        // the window, and the arrow then points down.
        boolean onTop = (rootHeight <= anchorRect.top);
        if(onTop) {
            setArrowPosition(R.id.arrow_down, anchorRect.centerX());
        } else {
            setArrowPosition(R.id.arrow_up, anchorRect.centerX());
        }
        updateAnimationStyle(anchorRect.centerX(), onTop);
        // With TOP | CENTER_HORIZONTAL the popup is centred across the window, so only y is
        // computed. Above the anchor, its top sits rootHeight above the anchor's top: anchor top
        // 500 and height 120 give y 380. Otherwise it starts at the anchor's bottom.
        window.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                onTop ? anchorRect.top - rootHeight : anchorRect.bottom);
        if(animateTrack)
            tracks.startAnimation(trackAnimation);
    }

}
