/*
 * Hosts a shared whiteboard by stacking four children in order: a background ImageView, a
 * DrawingWidget that holds the strokes and the network client, a DrawToolBar, and a small eraser
 * marker. Each start method builds an EwbClient.OpenModel and opens the widget's client.
 * startWithImg first downloads an image so the board ratio can come from its size. Server packets
 * reach clientEvent and are moved onto the UI thread. toPacket then draws shapes, clears the
 * board, or sizes the drawing area through showPic and layoutDrawView. Image downloads run on
 * plain threads and return through MyHandler as MSG_IMG, MSG_RESET or MSG_START. The server ratio
 * is kept in responseRatio so the area can be laid out again after a resize, a configuration
 * change or onResume.
 */
package com.pellalio.vcs.board;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.pellalio.vcs.board.network.DrawActionPhotoEvent;
import com.pellalio.vcs.board.network.Ewb;
import com.pellalio.vcs.board.network.EwbClient;
import com.pellalio.vcs.board.network.EwbClientEvent;
import com.pellalio.vcs.board.network.Packet;
import com.pellalio.vcs.board.util.CommonUtil;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

//展示和编辑白板
public class DrawFrameLayout extends FrameLayout {

    public static final int   COLOR_RED    = 0;
    public static final int   COLOR_ORANGE = 1;
    public static final int   COLOR_BLUE   = 2;
    public static final int   COLOR_GREEN  = 3;
    public static final int   COLOR_BLACK  = 4;
    /**
     * Message codes that loadBitMap sends to MyHandler; each one picks what happens to the
     * downloaded bitmap.
     */
    public static final int MSG_IMG       = 8;
    public static final int MSG_RESET     = 9;
    public static final int MSG_START     = 10;
    private DrawToolBar    drawToolBar;
    private DrawingWidget  contentView;
    private ImageView      eraserIv;
    /**
     * Eraser marker size in pixels. It sizes only the marker; the stroke width of the eraser is
     * set separately in useEraser.
     */
    private int            eraserWidth = 30;
    private int            boardWidth;
    private int            boardHeight;
    private ImageView      backView;
    private String         imgUrl;
    private int            port;
    private String         address;
    private String         roomId;
    private String         userId;
    private boolean        canWrite;
    private float          whRatio;
    /**
     * Set by the public startWithImg and cleared when the image arrives or on close. A bitmap that
     * comes back after close is recycled instead of opening a connection.
     */
    private boolean        startPending;
    public interface Action {
        void onActionUp();
    }
    private final MyHandler mHandler = new MyHandler(this);
    public void enableLog(boolean enable) {
        this.log = enable;
    }
    /**
     * Holds the layout through a WeakReference so a queued download message does not keep the view
     * alive. If the layout has already been collected, the message is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DrawFrameLayout> layoutWeakReference;

        public MyHandler(DrawFrameLayout layout) {
            layoutWeakReference = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            DrawFrameLayout layout = layoutWeakReference.get();
            if (layout != null) {
                switch (msg.what) {
                    case MSG_IMG:
                        layout.setImageBitmap((Bitmap) msg.obj);
                        break;
                    case MSG_RESET:
                        layout.reset((Bitmap)msg.obj);
                        break;
                    case MSG_START:
                        layout.startWithImg((Bitmap) msg.obj);
                        break;
                }
            }
        }
    }
    public void setAction(Action action){
        if (contentView != null) {
            contentView.setCallBack(action);
        }
    }
    /**
     * Kept in a field so every start call can apply it again to backView.
     */
    private int drawBackgroundResourceId = R.color.board_color_white; //默认背景资源
    private boolean customImg = false;
    public void setDrawBackgroundResource(int resId){
        this.drawBackgroundResourceId = resId;
        if (backView != null) backView.setBackgroundResource(resId);
    }

    public void setDrawToolBarShow(boolean isShow){
        if (drawToolBar != null) drawToolBar.hideBar(isShow);
    }
    public void enableTouchEvent(boolean enable){
        if (contentView != null) contentView.setCanWrite(enable);
    }

    public void setDrawConnectCallback(DrawConnectCallback drawConnectCallback){
        if (contentView != null) {
            contentView.setDrawConnectCallback(drawConnectCallback);
        }
    }

    public void setDrawActionEvent(DrawActionEvent drawActionEvent){
        if (drawToolBar != null) drawToolBar.setDrawActionEvent(drawActionEvent);
    }
    public void setDrawPhotoEvent(boolean isShow,DrawActionPhotoEvent drawActionPhotoEvent){
        if (drawToolBar != null) drawToolBar.setDrawActionPhotoEvent(isShow,drawActionPhotoEvent);
    }

    public DrawFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public DrawFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public DrawFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr,defStyleRes);
        init(context);
    }



    /**
     * Shared by all four constructors. Children are added in z-order, so the eraser marker is
     * drawn above the toolbar and the strokes.
     */
    private void init(final Context context) {
        // With splitting off, a later pointer goes to the child that took the first touch instead
        // of to another child.
        setMotionEventSplittingEnabled(false);
        setBackgroundResource(R.color.board_color_background);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point point = new Point();
        d.getSize(point);
        // boardWidth always takes the longer screen side. A 1080x1920 portrait display gives
        // boardWidth 1920 and boardHeight 1080, which layoutDrawView expects.
        if (point.x > point.y) {
            boardWidth = point.x;
            boardHeight = point.y;
        } else {
            boardWidth = point.y;
            boardHeight = point.x;
        }

        backView = new ImageView(context);
        setDrawBackgroundResource(drawBackgroundResourceId);
        addView(backView);

        contentView = new DrawingWidget(context);
        addView(contentView);
        drawToolBar = new DrawToolBar(context);
        addView(drawToolBar);
        drawToolBar.setDrawFrameLayout(this);


        eraserIv = new ImageView(context);
        eraserIv.setVisibility(GONE);
        eraserIv.setImageResource(R.drawable.board_color_red);
        LayoutParams params = new LayoutParams(eraserWidth, eraserWidth);
        eraserIv.setLayoutParams(params);
        addView(eraserIv);

        // Moves the eraser marker with the finger, but only while the current tool type is
        // ShapeRubber.
        contentView.setTouchCallback(new DrawingWidget.touchCallback() {
            @Override
            public void touch(int action, MotionEvent event) {
                if (getDataModel().getData().type == Ewb.ShapeType.ShapeRubber.getNumber()) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Turns widget-local coordinates into parent margins and centres the marker on
                    // the touch point. With eraserWidth 30, a touch at (100,200) and the widget's
                    // left edge at 40, the margins are 125 and 185.
                    final int newX = x + contentView.getLeft() - eraserWidth / 2;
                    final int newY = y + contentView.getTop() - eraserWidth / 2;
                    FrameLayout.LayoutParams params= (FrameLayout.LayoutParams ) eraserIv.getLayoutParams();
                    params.height = eraserWidth;
                    params.width = eraserWidth;
                    params.leftMargin = newX;
                    params.topMargin = newY;

                    if (eraserIv != null) {
                        // Action 0 shows and places the marker, action 1 hides it, and action 2
                        // only moves it.
                        switch (action) {
                            case 0:
                                eraserIv.setVisibility(VISIBLE);
                                eraserIv.setLayoutParams(params);
                                break;
                            case 1:
                                eraserIv.setVisibility(GONE);
                                break;
                            case 2:
                                eraserIv.setLayoutParams(params);
                                break;
                        }
                    }
                }
            }
        });

        setPenColor(context.getResources().getColor(R.color.board_color_blue));
        setPenWidth(10);

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.e("222222211111111","left:"+left+"   top:"+top+"   right:"+right+"   bottom:"+bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e("2222222333333","widthMeasureSpec:"+widthMeasureSpec+"   heightMeasureSpec:"+heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.e("2222222","W:"+w+"   H:"+h+"   oldW:"+oldw+"   oldH:"+oldh);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Applies the same long-side/short-side ordering as init. It lays the area out again only once
     * the server has supplied a ratio.
     */
    public void updateSize(int w, int h){
        if (w > h) {
            boardWidth = w;
            boardHeight = h;
        } else {
            boardWidth = h;
            boardHeight = w;
        }
        if (responseRatio != 0) {
            layoutDrawView(responseRatio);
        }
    }

    private boolean log = false;

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * Only the RGB channels of the colour are stored. Stroke transparency comes from setAlpha.
     */
    public void setPenColor(int color) {
        if (getDataModel() != null)
            getDataModel().setColor(Color.red(color), Color.green(color), Color.blue(color));
    }

    public void setPenWidth(int penWidth) {
        if (getDataModel() != null)
            getDataModel().setPenWidth(penWidth);
    }

    public void setPenType(Ewb.ShapeType penType) {
        if (getDataModel() != null)
            getDataModel().setType(penType.getNumber());

    }

    /**
     * Half-transparent wide pen. usePen puts back width 10 and alpha 255.
     */
    public void useHighLighter(){
        setPenWidth(30);
        setAlpha(127);
        setPenType(Ewb.ShapeType.ShapePen);
    }
    public void useEraser(){
        setPenWidth(30);
        setPenType(Ewb.ShapeType.ShapeRubber);
    }
    /**
     * Stores the marker size, then switches to the eraser, whose stroke width stays 30.
     */
    public void setEraserWidth(int w){
        eraserWidth= w;
        useEraser();

    }
    public void setEraserImage(int res){
        if(eraserIv!=null){
            eraserIv.setImageResource(res);
        }
    }
    public void usePen(){
        setPenWidth(10);
        setAlpha(255);
        setPenType(Ewb.ShapeType.ShapePen);
    }

    /**
     * Overloads View.setAlpha(float) but does not change the view's transparency. It sets the
     * alpha of the strokes in the data model.
     */
    public void setAlpha(int a){
        if(getDataModel()!=null)
            getDataModel().setAlpha(a);
    }
    public void start(String address, int port, String roomId, String userId, float wh_ratio, boolean canWrite){
        this.address = address;
        this.roomId = roomId;
        this.port = port;
        this.userId = userId;
        this.imgUrl = "";
        this.canWrite = canWrite;
        this.whRatio = wh_ratio;

        EwbClient.OpenModel openModel= new EwbClient.OpenModel();
        openModel.address = address;
        openModel.port = port;
        openModel.roomId = roomId;
        openModel.userId = userId;
        openModel.wh_ratio = wh_ratio;
        // The canWrite flag becomes privileges 1, otherwise 0. The same value also decides toolbar
        // visibility and whether the widget accepts touch.
        if(canWrite)
            openModel.privileges= 1;
        else
            openModel.privileges= 0;

        drawToolBar.hideBar(canWrite);
        contentView.setCanWrite(canWrite);
        setDrawBackgroundResource(drawBackgroundResourceId);
        connect(openModel);
    }
    public void startWithDefault( String address, int port, String roomId, String userId, boolean canWrite){
        this.address = address;
        this.roomId = roomId;
        this.port = port;
        this.userId = userId;
        this.imgUrl = "";
        this.canWrite = canWrite;
        // Same as start, but with the fixed ratio 1.7777 instead of a caller-supplied one.
        this.whRatio = 1.7777f;

        EwbClient.OpenModel openModel= new EwbClient.OpenModel();
        openModel.address = address;
        openModel.port = port;
        openModel.roomId = roomId;
        openModel.userId = userId;
        openModel.wh_ratio = 1.7777f;
        if(canWrite)
            openModel.privileges= 1;
        else
            openModel.privileges= 0;

        drawToolBar.hideBar(canWrite);
        contentView.setCanWrite(canWrite);
        setDrawBackgroundResource(drawBackgroundResourceId);
        connect(openModel);
    }
    public void startWithImg( final String address, final int port, final String roomId, final String userId, final String imgUrl,  final boolean canWrite){
        this.address = address;
        this.roomId = roomId;
        this.port = port;
        this.userId = userId;
        this.imgUrl = imgUrl;
        this.canWrite = canWrite;
        // The ratio is unknown until the image has loaded, so the connection is postponed to the
        // private startWithImg that MSG_START calls.
        this.whRatio = 0;
        this.startPending = true;
      loadBitMap(imgUrl,MSG_START);
    }

    private void startWithImg(Bitmap nb) {
        if (!startPending) {
            if (nb != null) nb.recycle();
            return;
        }
        startPending = false;
        if (nb != null) {
            // Multiplying by 1.0 forces a floating-point division. A 1600x900 image gives about
            // 1.778, where integer division would give 1.
            this.whRatio = (float) (nb.getWidth() * 1.0 / nb.getHeight());
        } else {
            this.whRatio = 1.7777f;
            Toast.makeText(getContext(),"图片加载失败",Toast.LENGTH_SHORT).show();
        }
        EwbClient.OpenModel openModel= new EwbClient.OpenModel();
        openModel.address = address;
        openModel.port = port;
        openModel.roomId = roomId;
        openModel.wh_ratio = whRatio;
        openModel.picUrl = imgUrl;
        openModel.userId = userId;
        if (canWrite) {
            openModel.privileges = 1;
        } else {
            openModel.privileges = 0;
        }

        drawToolBar.hideBar(canWrite);
        contentView.setCanWrite(canWrite);
        // The bitmap is recycled after connect because only its dimensions were needed.
        connect(openModel);
        if(nb!=null){
            nb.recycle();
        }
    }
    /**
     * Downloads and decodes on a new thread. The message is sent from finally, so the handler
     * always gets the given code. obj stays null on a non-200 reply or an IOException, which the
     * handlers treat as a failed load.
     */
    private void loadBitMap(final String url,final int what){
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                HttpURLConnection connection = null;
                Message message =  Message.obtain();
                try{
                    URL realUrl = new URL(url);
                    connection = (HttpURLConnection) realUrl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    if (connection.getResponseCode() == 200) {
                        is = connection.getInputStream();
                        Bitmap map = BitmapFactory.decodeStream( is);
                        message.obj = map;

                    }
                    message.what = what;
                }catch (IOException e){
                    e.printStackTrace();
                    message.what= what;
                }finally {
                    mHandler.sendMessage(message);
                    if (connection != null) connection.disconnect();
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }).start();
    }
    public void clean() {
        Ewb.Clean.Builder builder = Ewb.Clean.newBuilder();
        // Sends CMD_Clean with the room and user from the opened client. If nothing has been
        // opened, the connect callback gets -2 and no packet is sent.
        boolean packetOK = contentView != null && contentView.client != null && contentView.client.openModel != null;
        if (packetOK) {
            builder.setRoomId(contentView.client.openModel.roomId);
            builder.setUserId(contentView.client.openModel.userId);
            try {
                contentView.client.send(Ewb.Command.CMD_Clean, builder.build().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            if (contentView != null){
                if (contentView.getDrawConnectCallback() != null)
                    contentView.getDrawConnectCallback().drawConnectEvent(-2);
            }
        }
    }
    /**
     * The URL is stored first because reset(Bitmap) sends it once the image has been measured.
     */
    public void reset(String imgUrl) {
        this.imgUrl = imgUrl;
       loadBitMap(imgUrl,MSG_RESET);
    }
    /**
     * Reads the client's openModel directly, so it relies on a previous start having opened the
     * client.
     */
    private void reset(Bitmap nb) {
        if(nb!=null){
            this.whRatio = (float)(nb.getWidth()*1.0/nb.getHeight());
        }else{
            this.whRatio = 1.7777f;
            Toast.makeText(getContext(),"图片加载失败",Toast.LENGTH_SHORT).show();
        }
        Ewb.Reset.Builder builder = Ewb.Reset.newBuilder();
        builder.setPicUrl(imgUrl);
        builder.setRoomId(contentView.client.openModel.roomId);
        builder.setUserId(contentView.client.openModel.userId);
        builder.setWhRatio(whRatio);
        try {
            contentView.client.send(Ewb.Command.CMD_Reset, builder.build().toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void setCustomImgShow(boolean show) {
        this.customImg = show;
    }
    private float responseRatio = 0;
    /**
     * responseRatio is stored before layout so that later resizes and onResume can use it again.
     * When customImg is set, no image is loaded and backView is left for the caller, who can reach
     * it through getBackView.
     */
    private void showPic(String imgUrl, float wh_ratio) {
        this.responseRatio = wh_ratio;
        layoutDrawView(wh_ratio);
        if(customImg){
            return;
        }

        if(!imgUrl.isEmpty()){
            loadBitMap(imgUrl,MSG_IMG);
        }else{
            if(backView!=null) backView.setImageResource(R.color.board_color_trans);
        }
    }
    public ImageView getBackView() {
        return backView;
    }
    private void setImageBitmap(Bitmap map){
        if(backView!=null){
            if(map!=null){
                backView.setImageBitmap(map);
            }else{
                backView.setImageResource(R.color.board_color_trans);
                Toast.makeText(getContext(),"图片加载失败",Toast.LENGTH_SHORT).show();
            }

        }
    }
    private DrawDataModel getDataModel() {
        return  contentView.drawDataModel;
    }
    public float getResponseRatio(){
        return responseRatio;
    }
    /**
     * Requires the view's context to be an Activity, because of the cast used to reach
     * runOnUiThread.
     */
    private EwbClientEvent clientEvent = new EwbClientEvent() {
        @Override
        public void onMsg(final Packet packet) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toPacket(packet);
                }
            });
        }
    };

    public void onResume() {
        if(responseRatio!=0) {
            layoutDrawView(responseRatio);
        }
    }

    private void toPacket(Packet packet) {
        try {
            switch (packet.getCommand()) {

                case CMD_DrawEvent:

                    // Each draw event carries a single shape. When the event type is DrawEnd, the
                    // strokes are saved to an image for that shape's user.
                    Ewb.DrawEvent drawEvent = Ewb.DrawEvent.parseFrom(packet.getData());
                    List<DrawDataModel.PathDataModel> list = new ArrayList<>();
                    list.add(modelFromShape(drawEvent.getShape()));
                    contentView.drawData(list);
                    if (drawEvent.getType() == Ewb.DrawType.DrawEnd)
                        contentView.saveDrawToImage(drawEvent.getShape().getUserId());
                    break;
                case CMD_Enter_Response:
                    // A successful enter response replaces the whole board: it clears it, applies
                    // the picture and ratio, and redraws every shape the server returned.
                    Ewb.EnterResponse response = Ewb.EnterResponse.parseFrom(packet.getData());
                    if (response.getResult()) {
                        //清屏
                        contentView.clearContent();
                        showPic(response.getPicUrl(), response.getWhRatio());
                        EwbClient.OpenModel model = contentView.client.openModel;
                        list = new ArrayList<>();
                        for (Ewb.Shape s : response.getShapesList()) {
                            list.add(modelFromShape(s));
                            boolean isSelf = s.getUserId().equals(model.userId);
                            // Any shape from this user gives the local data model a new random id.
                            if (isSelf) {
                                getDataModel().setId(CommonUtil.getRandomStr());
                            }
                        }
                        contentView.drawData(list);
                        contentView.saveDrawToImage();
                    }
                    break;
                case CMD_ResetEvent:
                    // The reset event is parsed as an EnterResponse, and only its picture URL and
                    // ratio are used.
                    response = Ewb.EnterResponse.parseFrom(packet.getData());
                    showPic(response.getPicUrl(), response.getWhRatio());

                    break;
                case CMD_CleanEvent:
                    contentView.clearContent();
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    private DrawDataModel.PathDataModel modelFromShape(Ewb.Shape shape) {
        DrawDataModel.PathDataModel model = new DrawDataModel.PathDataModel();
        model.id = shape.getId();
        model.userId = shape.getUserId();
        model.type = shape.getType().getNumber();
        // Pen width and point coordinates are copied as the ratio values the server sent, in
        // ratioPenWidth and ratio_x/ratio_y.
        model.ratioPenWidth=   shape.getPenWidth();

        model.alpha= shape.getAlpha();
        model.content = shape.getText();
        for (Ewb.Point p : shape.getPathList()) {
            DrawDataModel.Position po = new DrawDataModel.Position();
            po.ratio_x = p.getX();
            po.ratio_y = p.getY();
            model.positions.add(po);
        }
        model.color.r = shape.getPenColor().getR();
        model.color.g = shape.getPenColor().getG();
        model.color.b = shape.getPenColor().getB();

        return model;
    }


    /**
     * Hides any leftover eraser marker and attaches the listener before open is called on the
     * client.
     */
    private void connect(EwbClient.OpenModel model) {
        if(eraserIv!=null){
            eraserIv.setVisibility(GONE);
        }
        contentView.client.setEvent(clientEvent);
        contentView.client.open(model);
    }

    /**
     * Fits the drawing area to the ratio with Gravity.CENTER. In portrait the width is the short
     * side, unless the content is then taller than the long side, which the height then fills. In
     * landscape the area fills the width when the content is relatively wider than the
     * screen (vLong), otherwise it fills the height. For a 1920x1080 board: ratio 2.0 gives
     * 1920x960, ratio 1.333 gives 1440x1080, and portrait with ratio 1.7777 gives 1080x607.
     */
    private void layoutDrawView(float ratio) {
        boolean vLong = ratio > boardWidth * 1.0 / boardHeight;


        LayoutParams params;
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            if (boardHeight / ratio > boardWidth) {
                params = new LayoutParams((int) (boardWidth * ratio), boardWidth);
            } else {
                params = new LayoutParams(boardHeight, (int) (boardHeight / ratio));
            }
        } else {

            if (vLong) {
                params = new LayoutParams(boardWidth, (int) (boardWidth / ratio));
            } else {
                params = new LayoutParams((int) (boardHeight * ratio), boardHeight);
            }
        }

        // Both views get the same centred params, so the background picture and the strokes cover
        // the same rectangle.
        params.gravity = Gravity.CENTER;

        if (contentView != null) {
            contentView.setLayoutParams(params);
        }
        if (backView != null) backView.setLayoutParams(params);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation picks the branch in layoutDrawView, so a rotation needs a fresh layout with
        // the stored ratio.
        if (responseRatio != 0) {
            layoutDrawView(responseRatio);
        }
    }

    /**
     * Resets the UI and the pen before closing the client, then detaches the listener so packets
     * no longer reach this view.
     */
    public void close() {
        if(contentView!=null&&contentView.client!=null){

            if(backView!=null){
                backView.setImageResource(R.color.board_color_trans);
            }
            usePen();
            contentView.clearContent();
            contentView.client.close();
            contentView.client.setEvent(null);
            drawToolBar.reset();
        }
        startPending = false;
        // Drops image messages that are already queued. Together with clearing startPending, this
        // keeps a pending startWithImg from connecting after close.
        mHandler.removeCallbacksAndMessages(null);
    }
}
