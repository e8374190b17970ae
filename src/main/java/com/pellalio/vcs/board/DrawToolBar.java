/*
 * A drawing toolbar view that inflates a row of tool buttons and forwards taps to a
 * DrawFrameLayout. Pen, highlighter and eraser are exclusive selections, the color button opens a
 * popup whose index picks one of five pen colors, and clean and photo go to optional callbacks.
 * Every constructor runs init, and showPhotoBtn is still false at that point, so the photo button
 * starts hidden until setDrawActionPhotoEvent changes it. setDrawFrameLayout must be called before
 * taps or color picks have any effect, because both return early while it is null.
 */
package com.pellalio.vcs.board;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.pellalio.vcs.board.network.DrawActionPhotoEvent;

class DrawToolBar extends FrameLayout implements View.OnClickListener {

    /**
     * Created once in init; its selection callback is the only path by which the pen color
     * changes, apart from reset.
     */
    private BoardColorSlcPopWindow boardPopColorSlc;
    private DrawFrameLayout drawFrameLayout;
    private LinearLayout penLl;
    private LinearLayout highlighterLl;
    private LinearLayout eraserLl;
    private ImageView colorIv;
    private LinearLayout colorLl;
    private LinearLayout photoLl;
    private LinearLayout cleanLl;
    private LinearLayout toolBarLl;


    /**
     * Read by init during construction, when it still holds its default of false; after that only
     * setDrawActionPhotoEvent applies it to photoLl.
     */
    boolean showPhotoBtn;

    /**
     * Stores the flag and the listener together and updates the photo button's visibility straight
     * away, so it can be called at any time after construction.
     */
    public void setDrawActionPhotoEvent(boolean showPhotoBtn, DrawActionPhotoEvent drawActionPhotoEvent) {
        this.showPhotoBtn = showPhotoBtn;
        this.drawActionPhotoEvent = drawActionPhotoEvent;
        if (photoLl != null) {
            if (showPhotoBtn) {
                photoLl.setVisibility(VISIBLE);
            } else {
                photoLl.setVisibility(GONE);
            }
        }
    }

    DrawActionPhotoEvent drawActionPhotoEvent;
    /**
     * When set, the clean button calls onClean instead of clearing drawFrameLayout directly.
     */
    DrawActionEvent drawActionEvent;

    public void setDrawActionEvent(DrawActionEvent drawActionEvent) {
        this.drawActionEvent = drawActionEvent;
    }

    public void setDrawFrameLayout(DrawFrameLayout drawFrameLayout) {
        this.drawFrameLayout = drawFrameLayout;
    }

    private void init() {
        inflate(getContext(), R.layout.board_toolbar, this);
        this.penLl = findViewById(R.id.board_pen_ll);
        this.highlighterLl = findViewById(R.id.board_highlighter_ll);
        this.colorLl = findViewById(R.id.board_color_ll);
        this.eraserLl = findViewById(R.id.board_eraser_ll);
        this.photoLl = findViewById(R.id.board_photo_ll);
        this.cleanLl = findViewById(R.id.board_clean_ll);
        this.colorIv = findViewById(R.id.board_color_iv);
        toolBarLl = findViewById(R.id.tool_bar_ll);
        // showPhotoBtn cannot have been set by a caller yet, so this branch always hides the photo
        // button.
        if (showPhotoBtn) {
            photoLl.setVisibility(VISIBLE);
        } else {
            photoLl.setVisibility(GONE);
        }
        // Initial state: pen selected with the blue indicator, the same state that reset restores.
        penLl.setSelected(true);
        colorIv.setBackgroundResource(R.drawable.board_color_blue);
        penLl.setOnClickListener(this);
        highlighterLl.setOnClickListener(this);
        colorLl.setOnClickListener(this);
        eraserLl.setOnClickListener(this);
        cleanLl.setOnClickListener(this);
        photoLl.setOnClickListener(this);
        // Maps popup index to color: 0 red, 1 orange, 2 blue, 3 green, 4 black; any other index
        // changes nothing. The board's pen color and the indicator image are updated together so
        // they stay in step.
        boardPopColorSlc = new BoardColorSlcPopWindow(getContext(), index -> {
            if (drawFrameLayout == null) return;
            switch (index) {
                case 0:
                    drawFrameLayout.setPenColor(ContextCompat.getColor(getContext(), R.color.board_color_red));
                    colorIv.setBackgroundResource(R.drawable.board_color_red);
                    break;
                case 1:
                    drawFrameLayout.setPenColor(ContextCompat.getColor(getContext(), R.color.board_color_orange));
                    colorIv.setBackgroundResource(R.drawable.board_color_orange);
                    break;
                case 2:
                    drawFrameLayout.setPenColor(ContextCompat.getColor(getContext(), R.color.board_color_blue));
                    colorIv.setBackgroundResource(R.drawable.board_color_blue);
                    break;
                case 3:
                    drawFrameLayout.setPenColor(ContextCompat.getColor(getContext(), R.color.board_color_green));
                    colorIv.setBackgroundResource(R.drawable.board_color_green);
                    break;
                case 4:
                    drawFrameLayout.setPenColor(ContextCompat.getColor(getContext(), R.color.board_color_black));
                    colorIv.setBackgroundResource(R.drawable.board_color_black);
                    break;
            }
        });
    }

    /**
     * Clears every tool selection, then marks the pen selected and pushes blue to the board. Only
     * the color goes to drawFrameLayout; the pen selection changes just the button state.
     * drawFrameLayout must already be set.
     */
    public void reset() {
        resetStatus();
        drawFrameLayout.setPenColor(ContextCompat.getColor(getContext(), R.color.board_color_blue));
        colorIv.setBackgroundResource(R.drawable.board_color_blue);
        penLl.setSelected(true);
    }

    /**
     * true shows the whole bar and false removes it from layout (GONE), so read-only users see no
     * tools.
     */
    public void hideBar(boolean canWrite) {
        if (canWrite) {
            toolBarLl.setVisibility(VISIBLE);
        } else {
            toolBarLl.setVisibility(GONE);
        }
    }

    public DrawToolBar(Context context) {
        super(context);
        init();
    }

    public DrawToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DrawToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Deselects only the three exclusive tool buttons; color, photo and clean have no selected
     * state.
     */
    private void resetStatus() {
        penLl.setSelected(false);
        highlighterLl.setSelected(false);
        eraserLl.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        // Until a board is attached, every button is inert, including photo and clean.
        if (drawFrameLayout == null) return;
        int id = view.getId();
        if (id == R.id.board_pen_ll) {
            resetStatus();
            drawFrameLayout.usePen();
            penLl.setSelected(true);
        } else if (id == R.id.board_highlighter_ll) {
            resetStatus();
            drawFrameLayout.useHighLighter();
            highlighterLl.setSelected(true);
        } else if (id == R.id.board_color_ll) {
            // Opens the color popup anchored at the color button; the current tool selection is
            // left unchanged.
            boardPopColorSlc.showAtLocation(colorLl);
        } else if (id == R.id.board_eraser_ll) {
            resetStatus();
            drawFrameLayout.useEraser();
            eraserLl.setSelected(true);
        } else if (id == R.id.board_photo_ll) {
            if (drawActionPhotoEvent != null) {
                drawActionPhotoEvent.onPhoto();
            }
        } else if (id == R.id.board_clean_ll) {
            // A registered DrawActionEvent takes over cleaning entirely; otherwise the local board
            // is cleared.
            if (drawActionEvent != null) {
                drawActionEvent.onClean();
            } else {
                drawFrameLayout.clean();
            }
        }
    }
}
