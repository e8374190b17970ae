/*
 * An image view that renders incoming stroke data for several users into two bitmaps of the same
 * size. image holds committed strokes, tempImage is what the view shows, and every draw copies
 * image into tempImage and then paints each user's in-progress path on top. Each user has one
 * Painter; drawData routes each item by type / 100 to pen drawing or rubber editing, and rebuilds
 * that painter's path from all positions merged into the stroke so far. When a new stroke starts
 * for a user, their previous path is committed into image and their painter is moved to paint
 * last. reload rebuilds both bitmaps at the view size and replays history.
 */
package com.pellalio.vcs.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.appcompat.widget.AppCompatImageView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DrawingBoard extends AppCompatImageView {
    /**
     * Per-user drawing state: key holds the userId, and isPriority asks getPainter to move this
     * painter to the end of the draw order.
     */
    public static class Painter {
        public Paint painter;
        public Path drawPath;
        public String key;
        public boolean isPriority;

        public Painter() {
            this.painter = new Paint();
            this.drawPath = new Path();
            this.key = "";
            this.isPriority = false;
        }
    }

    /**
     * drawData groups these by type / 100: 0 to 4 give group 0 (drawImage), 100 gives 1
     * (editImage), 200 gives 2 (addImage).
     */
    public static final int ShapePen = 0;
    public static final int ShapeLine = 1;
    public static final int ShapeRect = 2;
    public static final int ShapeEllipse = 3;
    public static final int ShapeArrow = 4;
    public static final int ShapeRubber = 100;
    public static final int ShapeText = 200;

    /**
     * Every stroke received with isHistory true, replayed in order by reload; an entry grows as
     * later chunks of the same stroke are merged into it.
     */
    private List<DrawDataModel.PathDataModel> history;
    /**
     * List order is paint order; later painters are drawn over earlier ones.
     */
    private List<Painter> painters;

    /**
     * canvas draws onto tempImage (the displayed frame) and imageCanvas onto image (committed
     * strokes).
     */
    private Canvas canvas;
    private Bitmap tempImage;
    private Bitmap image;
    private Canvas imageCanvas;

    public DrawingBoard(Context context) {
        super(context);
        history = new ArrayList<>();
        painters = new ArrayList<>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        reload();
    }

    /**
     * Does nothing until the view has a size. Otherwise it creates fresh transparent bitmaps,
     * drops all painters, replays history without appending to it, and commits every resulting
     * path so the rebuilt image holds all strokes.
     */
    public void reload() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (viewHeight < 1 || viewWidth < 1)
            return;

        tempImage = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        tempImage.eraseColor(0x00000000);
        image = tempImage.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(tempImage);
        imageCanvas = new Canvas(image);

        setImageBitmap(tempImage);

        painters.clear();

        // false stops the replay from adding entries to the same list it is iterating.
        drawData(history, false);
        saveDrawToImage();
    }

    public void clearContent() {
        history.clear();
        reload();
    }

    /**
     * Walks backwards so removing an entry does not shift the next one to be checked; other users'
     * strokes survive because reload replays what remains.
     */
    public void clearContent(String userId) {
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).userId.equals(userId)) {
                history.remove(i);
            }
        }

        reload();
    }

    public void drawData(List<DrawDataModel.PathDataModel> datas) {
        drawData(datas, true);
    }

    /**
     * Each item gets the current view size through setSize first. Example: ShapeRubber (100) gives
     * 100 / 100 = 1, so it goes to editImage; ShapeArrow (4) gives 0 and goes to drawImage.
     */
    public void drawData(List<DrawDataModel.PathDataModel> datas, Boolean isHistory) {
        for (DrawDataModel.PathDataModel pathDataModel : datas) {
            DrawDataModel.PathDataModel data = pathDataModel;

            data.setSize(getWidth(), getHeight());

            switch (data.type / 100) {
                case 0:
                    // No equal entry in history means this is the first chunk of a new stroke: the
                    // user's previous path is committed to image and their painter is flagged to
                    // move to the end.
                    if (getEqualData(data) == null) {
                        getPainter(data.userId).isPriority = true;
                        saveDrawToImage(data.userId);
                    }
                    drawImage(data);
                    break;
                case 1:
                    if (getEqualData(data) == null) {
                        getPainter(data.userId).isPriority = true;
                        saveDrawToImage(data.userId);
                    }
                    editImage(data);
                    break;
                case 2:
                    addImage(data);
                    break;
            }

            // Only new strokes are appended; later pen or rubber chunks have already had their
            // positions merged into the existing entry by mergePositions.
            if (isHistory) {
                if (getEqualData(data) == null) {
                    history.add(data);
                }
            }
        }
        invalidate();
    }

    /**
     * Searches newest first and skips targetData itself, returning the most recent other entry
     * that isEqual matches, or null when there is none.
     */
    private DrawDataModel.PathDataModel getEqualData(DrawDataModel.PathDataModel targetData) {
        for (int i = history.size() - 1; i >= 0; i--) {
            DrawDataModel.PathDataModel compareData = history.get(i);
            if (targetData == compareData) continue;
            if (!compareData.isEqual(targetData)) continue;
            return compareData;
        }
        return null;
    }

    /**
     * Appends the chunk's positions to the matching history entry and returns that entry, so the
     * path can be rebuilt from the whole stroke; with no match the chunk itself is returned.
     */
    private DrawDataModel.PathDataModel mergePositions(DrawDataModel.PathDataModel target) {
        DrawDataModel.PathDataModel compare = getEqualData(target);
        if (compare != null) {
            compare.positions.addAll(target.positions);
            return compare;
        }
        return target;
    }

    /**
     * Sets up the user's paint on every call. For ShapePen it rebuilds the path: moveTo the first
     * position, then lineTo each following one, so at least one position is required. Other
     * group-0 types only configure the paint here.
     */
    private void drawImage(DrawDataModel.PathDataModel data) {
        Painter painter = getPainter(data.userId);

        Paint paint = painter.painter;
        paint.setColor(Color.rgb(data.color.r, data.color.g, data.color.b));
        paint.setAlpha(data.alpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(data.penWidth);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // SRC_OVER is set each time because a rubber stroke leaves DST_IN on the same user's
        // paint.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        switch (data.type) {
            case ShapePen:
                DrawDataModel.PathDataModel drawData = mergePositions(data);
                Path drawPath = painter.drawPath;
                drawPath.reset();
                DrawDataModel.Position firstPoint = drawData.positions.get(0);
                drawPath.moveTo(firstPoint.x, firstPoint.y);

                for (int i = 1; i < drawData.positions.size(); i++) {
                    DrawDataModel.Position position = drawData.positions.get(i);
                    drawPath.lineTo(position.x, position.y);
                }
                break;
        }
    }

    private void addImage(DrawDataModel.PathDataModel data) {

    }

    /**
     * For ShapeRubber the path is rebuilt as for the pen, and the paint is switched to alpha 0
     * with DST_IN. DST_IN scales existing pixels by the source alpha, so drawing this path clears
     * the pixels under it; color is irrelevant and is left unset.
     */
    private void editImage(DrawDataModel.PathDataModel data) {
        Painter painter = getPainter(data.userId);

        Paint paint = painter.painter;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(data.penWidth);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        switch (data.type) {
            case ShapeRubber:
                DrawDataModel.PathDataModel drawData = mergePositions(data);
                Path drawPath = painter.drawPath;
                drawPath.reset();
                DrawDataModel.Position firstPoint = drawData.positions.get(0);
                drawPath.moveTo(firstPoint.x, firstPoint.y);
                for (int i = 1; i < drawData.positions.size(); i++) {
                    DrawDataModel.Position position = drawData.positions.get(i);
                    drawPath.lineTo(position.x, position.y);
                }
                paint.setAlpha(0);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                break;
        }
    }


    /**
     * Commits only this user's non-empty path into image and empties it. It stops if the bitmaps
     * do not exist yet, which is before the first reload with a size.
     */
    public void saveDrawToImage(String userId) {
        for (Painter painter : painters) {
            if (painter.key.equals(userId)) {
                if (painter.drawPath.isEmpty()) continue;
                if (imageCanvas == null) return;
                imageCanvas.drawPath(painter.drawPath, painter.painter);
                painter.drawPath.reset();
            }
        }
    }


    /**
     * The same commit for every painter in list order; reload uses it after replaying history.
     */
    public void saveDrawToImage() {
        for (Painter painter : painters) {
            if (painter.drawPath.isEmpty()) continue;
            if (imageCanvas == null) return;
            imageCanvas.drawPath(painter.drawPath, painter.painter);
            painter.drawPath.reset();
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        draw();
        super.onDraw(c);
    }

    /**
     * Copying image over tempImage erases the previous frame's in-progress paths before they are
     * redrawn. The buffer covers the whole bitmap: for example, 1080 × 720 pixels at 4 bytes each
     * in ARGB_8888 is 3,110,400 bytes. Both bitmaps share size and config, so the copy lines up
     * pixel for pixel.
     */
    private void draw() {
        if (image == null) return;
        if (tempImage == null) return;
        if (canvas == null) return;

        ByteBuffer buffer = ByteBuffer.allocate(image.getByteCount());
        image.copyPixelsToBuffer(buffer);
        buffer.rewind();
        tempImage.copyPixelsFromBuffer(buffer);

        for (Painter painter : painters) {
            if (painter.drawPath.isEmpty()) continue;
            canvas.drawPath(painter.drawPath, painter.painter);
        }
    }

    /**
     * Returns the user's painter, creating one and appending it when absent. A flagged painter is
     * moved to the end and unflagged; if it is already last, the flag is left set.
     */
    private Painter getPainter(String userId) {
        Painter result = null;

        for (Painter painter : this.painters) {
            if (painter.key.equals(userId)) {
                result = painter;
                break;
            }
        }

        if (result == null) {
            result = new Painter();
            result.key = userId;
            this.painters.add(result);
        } else if (result.isPriority) {
            if (this.painters.get(this.painters.size() - 1) != result) {
                this.painters.remove(result);
                this.painters.add(result);
                result.isPriority = false;
            }
        }

        return result;
    }
}
