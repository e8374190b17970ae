// Stand-in for Tencent's TEduBoard whiteboard SDK (a rendering service that can't be had here): the members this
// app calls. Its board stays blank (nothing draws on it here), so undo and clear have nothing to remove.
package com.tencent.teduboard;

import android.content.Context;
import android.view.View;

public class TEduBoardController {
    private final View renderView;

    public TEduBoardController(Context context) {
        renderView = new View(context);
    }

    public View getBoardRenderView() {
        return renderView;
    }

    public void undo() {
    }

    public void clear(boolean clearBackground) {
    }
}
