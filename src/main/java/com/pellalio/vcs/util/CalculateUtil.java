/*
 * Maps packet-loss readings to levels 0 to 3 using two threshold sets, the second shifted up by 6,
 * and cal smooths which set to trust by keeping a short history of both. The history lists live on
 * the instance, so each CalculateUtil instance smooths its own readings. calcNetLevel works on its
 * own, combining delay and loss from an upload result into a level of 0 to 4.
 */
package com.pellalio.vcs.util;

import com.pellalio.vcs.bean.UploadInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CalculateUtil {
    //丢包率
    public static int GEAR_0 = 6;
    /**
     * The GEARs are mutable, but GEAR_3 to GEAR_5 are computed once at class load, so changing
     * GEAR_0 to GEAR_2 later leaves them unchanged.
     */
    public static int GEAR_1 = 16;
    public static int GEAR_2 = 26;
    public static int GEAR_3 = GEAR_0 + 6;
    public static int GEAR_4 = GEAR_1 + 6;
    public static int GEAR_5 = GEAR_2 + 6;

    private static final float DELTA = 6f;

    private static final int LIST_CALCULATE_SIZE = 8;
    List<Integer> list1 = new ArrayList<>();
    List<Integer> list2 = new ArrayList<>();

    /**
     * Returns the origin level on the very first call and -1 until 8 readings are held. At 8 it
     * picks the set whose history changes less, then drops the two oldest, leaving 6, so
     * afterwards a level comes back only on every other call. Example: f = 10 gives origin 1 (6 <=
     * 10 < 16) and delta 0 (10 < 12).
     */
    public int cal(float f) {
        int originValue = getOriginIntervalValue(f);
        int deltaValue = getDeltaIntervalValue(f, DELTA);
        VcsLogUtil.getInstance().log("onDownstreamLevel:区间一：" + originValue + "   区间二：" + deltaValue);
        list1.add(originValue);
        list2.add(deltaValue);
        if (list1.size() == 1) return originValue;
        if (list1.size() < LIST_CALCULATE_SIZE) return -1;

        int sum1 = calculateDispersion(list1);
        int sum2 = calculateDispersion(list2);

        // Two removals per evaluation are needed so the next call finds 7 entries and returns -1,
        // and the one after reaches 8 again.
        list1.remove(0);
        list2.remove(0);
        list1.remove(0);
        list2.remove(0);

        // Ties favour the origin thresholds.
        if (sum1 <= sum2) {
            return originValue;
        } else {
            return deltaValue;
        }
    }

    /*
    丢包率                     区间值
    < GEAR_0                    0
    [GEAR_0, GEAR_1)            1
    [GEAR_1, GEAR_2)            2
    >= GEAR_2                   3
     */
    private int getOriginIntervalValue(float value) {
        int level;
        if (value < GEAR_0) {
            level = 0;
        } else if (value >= GEAR_0 && value < GEAR_1) {
            level = 1;
        } else if (value >= GEAR_1 && value < GEAR_2) {
            level = 2;
        } else {
            level = 3;
        }
        return level;
    }

    /*
    丢包率                     区间值
    < GEAR_3                    0
    [GEAR_3, GEAR_4)            1
    [GEAR_4, GEAR_5)            2
    >= GEAR_5                   3
     */

    private int getDeltaIntervalValue(float value, float delta) {
        int level;
        if (value < GEAR_3) {
            level = 0;
        } else if (value >= GEAR_3 && value < GEAR_4) {
            level = 1;
        } else if (value >= GEAR_4 && value < GEAR_5) {
            level = 2;
        } else {
            level = 3;
        }
        return level;
    }

    /**
     * Adds the absolute steps between neighbours: [0, 1, 0, 1] gives 1 + 1 + 1 = 3, and a list of
     * fewer than 2 entries gives 0.
     */
    private int calculateDispersion(List<Integer> list) {
        int size = list.size();
        int sum = 0;
        for (int i = 1; i < size; i++) {
            int num1 = list.get(i);
            int num2 = list.get(i - 1);
            sum += Math.abs(num1 - num2);
        }
        return sum;
    }

    //客户端计算level等级
    public int calcNetLevel(UploadInfoBean.UploadBean lossTestResultInfo) {
        //延迟：延迟为负，则0级
        int delay = lossTestResultInfo.getDelay();
        int delayLevel = 0;
        if (delay >= 0) {
            //不超过60毫秒，网络极好
            if (delay <= 60) {
                delayLevel = 4;
            } else if (delay <= 120) {
                //不超过120毫秒，网络好
                delayLevel = 3;
            } else if (delay <= 300) {
                //不超过300毫秒，网络一般
                delayLevel = 2;
            } else {
                //大于300毫秒，网络较差
                delayLevel = 1;
            }
        }
        //丢包率
        float loss = lossTestResultInfo.getLoss_r();
        int lossLevel = 2;
        if (loss <= 3) {
            lossLevel = 4;
        } else if (loss <= 8) {
            lossLevel = 3;
        } else if (loss <= 15) {
            lossLevel = 2;
        } else {
            lossLevel = 1;
        }
        // The weaker measure decides. Example: delay 100 gives 3 and loss 10 gives 2, so the
        // result is 2; a negative delay forces 0 whatever the loss.
        return Math.min(delayLevel, lossLevel);
    }


}
