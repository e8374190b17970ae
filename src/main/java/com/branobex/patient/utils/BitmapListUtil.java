package com.branobex.patient.utils;

import com.branobex.patient.entity.ImageItem;

import java.util.ArrayList;

/**
 * Images picked in the album, shared between the album and the screens that use them.
 */
public class BitmapListUtil {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
