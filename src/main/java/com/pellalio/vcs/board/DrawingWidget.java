/*
 * Adds touch input to the board. While writing is enabled, a down starts a new path in
 * drawDataModel, and each move or up appends the point and sends a Draw command through client
 * with the shape's ratio coordinates. Releasing an extra finger sets a mode in which drawEvent
 * ignores input until the next down. Nothing is sent unless client.openModel has a roomId.
 */
package com.pellalio.vcs.board;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pellalio.vcs.board.network.Ewb;
import com.pellalio.vcs.board.network.EwbClient;

import java.io.IOException;

public class DrawingWidget extends DrawingBoard implements View.OnTouchListener {

    /**
     * Notified when an up arrives close to its down in both position and time, treating the touch
     * as a tap.
     */
    private DrawFrameLayout.Action callBack;

    public interface touchCallback {
        void touch(int action, MotionEvent event);
    }

    /**
     * Defaults to false; onTouch then returns false and the touch is not consumed.
     */
    private boolean canWrite;

    public DrawingWidget(Context context) {
        super(context);
        this.setOnTouchListener(this);
        this.canWrite = false;

        this.drawDataModel = new DrawDataModel();
    }


    /**
     * onTouch calls this on every down, move and up while writing is enabled, so it must be set
     * before setCanWrite(true).
     */
    touchCallback touchCallback;

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    public void setCallBack(DrawFrameLayout.Action callBack) {
        this.callBack = callBack;
    }


    public EwbClient client = new EwbClient();

    public void setDrawConnectCallback(DrawConnectCallback drawConnectCallback) {
        if (client != null) {
            client.setDrawConnectCallback(drawConnectCallback);
        }
    }

    public DrawConnectCallback getDrawConnectCallback() {
        if (client != null) {
            return client.getDrawConnectCallback();
        }
        return null;
    }

    public void setTouchCallback(touchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public DrawDataModel drawDataModel;

    /**
     * drawDataModel receives the new width and height alongside the board's own reload.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (this.drawDataModel != null)
            this.drawDataModel.setSize(w, h);
    }


    /**
     * Set by a secondary pointer's release and cleared by the next down; while it is set,
     * drawEvent does nothing.
     */
    private boolean isSecondaryDownMode = false;
    private int downX = 0;
    private int downY = 0;
    /**
     * Time of the last down, used for the tap check on up.
     */
    private long lastClickTime = 0L;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!this.canWrite) return false;

        int positionX = (int) event.getX();
        int positionY = (int) event.getY();

        if (event.getAction() != MotionEvent.ACTION_MOVE){
            Log.e("onTouch","action: " +event.getAction() );
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // Any down starts a new path with its first point; the extra-finger case is also
            // reported to touchCallback as ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_DOWN: {
                isSecondaryDownMode = false;
                drawDataModel.next();
                drawDataModel.addPosition(positionX, positionY);
                downX = (int) event.getX();
                lastClickTime = System.currentTimeMillis();
                downY = (int) event.getY();
                downX = (int) event.getX();
                touchCallback.touch(MotionEvent.ACTION_DOWN, event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                drawEvent(positionX, positionY, Ewb.DrawType.Drawing);
                touchCallback.touch(MotionEvent.ACTION_MOVE, event);
                break;
            }
            // Falls through to ACTION_UP with the flag already set, so drawEvent returns without
            // sending an end for this release.
            case MotionEvent.ACTION_POINTER_UP: //二笔
                isSecondaryDownMode = true;
            case MotionEvent.ACTION_UP: {
                drawEvent(positionX, positionY, Ewb.DrawType.DrawEnd);
                touchCallback.touch(MotionEvent.ACTION_UP, event);
                // a quick tap without movement is reported as a click
                if (Math.abs(downY - event.getY()) < 20 && Math.abs(downX - event.getX()) < 20) {
                    // Example: a down at 1000 ms and an up at 1080 ms within 20 px gives 80 < 100,
                    // so onActionUp fires and the touch returns false.
                    if (System.currentTimeMillis() - lastClickTime < 100) {
                        if (callBack != null) {
                            callBack.onActionUp();
                        }
                        return false;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    /**
     * The point is added to the local model before the room check, so the path grows even when
     * nothing is sent.
     */
    public void drawEvent(int positionX, int positionY, Ewb.DrawType drawType) {
        if (isSecondaryDownMode) return;
        drawDataModel.addPosition(positionX, positionY);

        EwbClient.OpenModel openModel = client.openModel;
        DrawDataModel.PathDataModel pathData = drawDataModel.getData();

        Ewb.Draw.Builder builder = Ewb.Draw.newBuilder();
        // With no open room, or a room without an id, the whole message is skipped.
        if (openModel != null && openModel.roomId != null) {
            builder.setType(drawType);
            builder.setRoomId(openModel.roomId);
            builder.getShapeBuilder().setId(pathData.id);
            builder.getShapeBuilder().setUserId(openModel.userId);
            // Shape type numbers map directly to the ShapeType enum values.
            builder.getShapeBuilder().setType(Ewb.ShapeType.forNumber(pathData.type));
            // The ratio pen width is truncated to int for the message.
            builder.getShapeBuilder().setPenWidth(((int) pathData.ratioPenWidth));
            builder.getShapeBuilder().setAlpha(pathData.alpha);
            builder.getShapeBuilder().setText(pathData.content);

            // Pen and rubber send only the newest point, one per event, and nothing until the path
            // has two points; other shapes resend every point.
            if (pathData.type == ShapePen || pathData.type == ShapeRubber) {
                if (pathData.positions.size() < 2) return;
                DrawDataModel.Position endPoint = pathData.positions.get(pathData.positions.size() - 1);
                Ewb.Point.Builder theBuilder = builder.getShapeBuilder().addPathBuilder();
                theBuilder.setX(endPoint.ratio_x);
                theBuilder.setY(endPoint.ratio_y);
            } else {
                for (DrawDataModel.Position position : pathData.positions) {
                    Ewb.Point.Builder theBuilder = builder.getShapeBuilder().addPathBuilder();
                    theBuilder.setX(position.ratio_x);
                    theBuilder.setY(position.ratio_y);
                }
            }

            builder.getShapeBuilder().getPenColorBuilder().setR(pathData.color.r);
            builder.getShapeBuilder().getPenColorBuilder().setG(pathData.color.g);
            builder.getShapeBuilder().getPenColorBuilder().setB(pathData.color.b);
            try {
                // A failed send is printed and dropped; the point stays in the local model.
                client.send(Ewb.Command.CMD_Draw, builder.build().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
