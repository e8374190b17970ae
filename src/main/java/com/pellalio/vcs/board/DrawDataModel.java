/*
 * Builds one drawing stroke from touch points, storing each point on a 1000-unit scale of the view
 * width. PathDataModel.setSize can later rebuild the stroke at another resolution. The owner calls
 * setSize before addPosition, then sets pen attributes, adds points and calls next to start a new
 * stroke. getData hands out the live stroke object.
 */
package com.pellalio.vcs.board;

import com.pellalio.vcs.board.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawDataModel {

    static class Position {
        public float x;
        public float y;
        public float ratio_x;
        public float ratio_y;

        /**
         * Scales the stored ratios by inWidth / SCALE in both branches, so ratio_x 500 on a
         * 1920-wide view gives x 960.
         */
        void setSize(int inWidth, int inHeight) {
            float ratio;
            if (inWidth < inHeight) {
                ratio = inWidth / SCALE;
            } else {
                ratio = inWidth / SCALE;
            }
            x = ratio_x * ratio;
            y = ratio_y * ratio;
        }
    }

    public static class Color {
        public int r;
        public int g;
        public int b;
    }


    public static class PathDataModel {
        /**
         * 线id
         */
        public String id;
        public String userId;
        /**
         * 画笔类别 0，画笔
         */
        public int type;
        /**
         * 画笔颜色
         */
        public Color color = new Color();
        /**
         * 透明度 0-255
         */
        public int alpha;
        /**
         * 根据设备分辨较小的边计算出来 的画笔宽度
         */
        public float penWidth;
        /**
         * 以设备较小的边作为基准的比例系数
         */
        public float ratioPenWidth;
        /**
         * 当前各点
         */
        public List<Position> positions = new ArrayList<>();
        /**
         * 预留字符串信息
         */
        public String content = "";


        /**
         * 按尺寸换算画笔宽度和各点坐标
         */
        public void setSize(int inWidth, int inHeight) {
            // Pen width follows the smaller side: 1920 × 1080 gives a ratio of 1.08, so
            // ratioPenWidth 5 becomes 5.4. Points are converted by Position.setSize.
            float ratio;
            if (inWidth < inHeight) {
                ratio = inWidth / SCALE;
            } else {
                ratio = inHeight / SCALE;
            }

            penWidth = ratioPenWidth * ratio;

            for (Position position : positions) {
                position.setSize(inWidth, inHeight);
            }
        }

        /**
         * 此id即线id userid用户id
         */
        public boolean isEqual(PathDataModel p) {
            // Both the line id and the user id must match, and p.id and p.userId must be non-null.
            return p.id.equals(this.id) && p.userId.equals(this.userId);
        }

    }

    /**
     * 坐标缩放基准
     */
    static float SCALE = 1000f;

    private PathDataModel data = new PathDataModel();

    private int width;
    private int height;

    public void setSize(int inWidth, int inHeight) {
        this.width = inWidth;
        this.height = inHeight;
    }

    public DrawDataModel() {
        // 默认画笔
        data.type = 0;
        // An initial value only. PathDataModel.setSize recomputes penWidth from ratioPenWidth,
        // which stays 0 until setPenWidth is called.
        data.penWidth = 5;
        // 默认透明度
        data.alpha = 255;
        data.id = CommonUtil.getRandomStr();
    }

    /**
     * A new id is drawn only when the stroke had at least two points, so a tap or an empty stroke
     * passes its id to the next stroke. Positions are cleared in place, which also empties the
     * list held by earlier getData callers.
     */
    void next() {
        if (data.positions.size() > 1) {
            data.id = CommonUtil.getRandomStr();
        }
        data.positions.clear();
    }

    void setId(String id) {
        data.id = id;
    }

    void setType(int type) {
        this.data.type = type;
    }

    void setPenWidth(int penWidth) {
        this.data.ratioPenWidth = penWidth;
    }

    void setAlpha(int alpha) {
        this.data.alpha = alpha;
    }

    void setColor(int r, int g, int b) {
        this.data.color.r = r;
        this.data.color.g = g;
        this.data.color.b = b;
    }

    void addPosition(int x, int y) {
        // Needs setSize first. With width 1080 the ratio is 1.08, so x 540 is stored as 500. A
        // width of 0 makes these divisions infinite or NaN.
        float ratio = width / SCALE;
        Position p = new Position();
        float ratioX = x / ratio;
        float ratioY = y / ratio;

        p.ratio_x = ratioX;
        p.ratio_y = ratioY;

        if (data.positions.size() > 0) {
            Position last = data.positions.get(data.positions.size() - 1);
            float offsetX = last.ratio_x - p.ratio_x;
            float offsetY = last.ratio_y - p.ratio_y;
            // Drops a point whose summed x and y distance from the last stored point is under one
            // scale unit.
            if (Math.abs(offsetX) + Math.abs(offsetY) < 1f) {
                return;
            }
        }

        if (data.type == 0 || data.type == 100) {
            data.positions.add(p);
        } else {
            // 不是自由画笔只保存两个位置
            if (data.positions.size() > 1) {
                data.positions.set(1, p);
            } else {
                data.positions.add(p);
            }
        }
    }

    /**
     * Unlike next, keeps the current id.
     */
    void clear(){
        this.data.positions.clear();
    }

    PathDataModel getData() {
        return data;
    }
}
