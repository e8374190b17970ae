/*
 * Shows a popup of five colour swatches and reports the chosen one to a callback as an index from
 * 0 for red to 4 for black. The constructor inflates the layout, routes every swatch click to
 * onClick and reads the popup size from dimension resources. showAtLocation(View) uses those sizes
 * to centre the popup on the screen just above the anchor. A click on any swatch closes the popup.
 */
package com.pellalio.vcs.board;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BoardColorSlcPopWindow extends PopupWindow implements View.OnClickListener {

    private CallBack cb;

    public BoardColorSlcPopWindow(Context context, CallBack cb) {
        super(context);
        this.cb = cb;
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.board_pop_color, null);

        View redView = contentView.findViewById(R.id.board_color_red);
        View orangeView = contentView.findViewById(R.id.board_color_orange);
        View blueView = contentView.findViewById(R.id.board_color_blue);
        View greenView = contentView.findViewById(R.id.board_color_green);
        View blackView = contentView.findViewById(R.id.board_color_black);

        redView.setOnClickListener(this);
        orangeView.setOnClickListener(this);
        blueView.setOnClickListener(this);
        greenView.setOnClickListener(this);
        blackView.setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A transparent drawable of colour 0, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        // Read after setContentView because they are looked up through getContentView().
        // showAtLocation relies on them for placement.
        popHeight = getContentView().getContext().getResources().getDimensionPixelSize(R.dimen.board_color_slc_height);
        popWidth = getContentView().getContext().getResources().getDimensionPixelSize(R.dimen.board_color_slc_width);

    }

    int popHeight;
    int popWidth;

    public void showAtLocation(View anchor) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);

        // Holds half the screen width. With 1080 px and a popWidth of 400, x = 540 - 200 = 340.
        int screenWidth = getMobileWidth() / 2;

        int x = screenWidth - popWidth / 2;
        // Puts the popup's bottom edge the gap above the anchor's top. An anchor at y 1500 with
        // popHeight 200 and gap 8 gives y 1292.
        int y = loc[1] - popHeight - getGapPx();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);


    }

    /**
     * Converts 3 dp to pixels with rounding. Density 2.625 gives 3 × 2.625 + 0.5 = 8.375, which is
     * cast to 8.
     */
    private int getGapPx() {
        final float scale = getContentView().getContext().getResources().getDisplayMetrics().density;
        return (int) (3 * scale + 0.5f);
    }

    public int getMobileWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        // The content view's context must be an Activity, otherwise this cast throws
        // ClassCastException.
        Activity activity = (Activity) getContentView().getContext();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.board_color_red) {
            cb.onCallBack(0);
        } else if (id == R.id.board_color_orange) {
            cb.onCallBack(1);
        } else if (id == R.id.board_color_blue) {
            cb.onCallBack(2);
        } else if (id == R.id.board_color_green) {
            cb.onCallBack(3);
        } else if (id == R.id.board_color_black) {
            cb.onCallBack(4);
        }
        dismiss();
    }

    public interface CallBack {
        void onCallBack(int i);
    }
}
