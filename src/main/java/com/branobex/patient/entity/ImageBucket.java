/*
 * Public-field holder of a name, an ImageItem list and a separate count.
 */
package com.branobex.patient.entity;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
