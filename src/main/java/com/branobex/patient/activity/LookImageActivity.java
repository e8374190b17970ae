package com.branobex.patient.activity;

import android.content.Intent;
import android.os.Bundle;

import com.branobex.patient.R;
import com.branobex.patient.entity.ImageItem;
import com.branobex.patient.fragment.PictureViewFragment;
import com.branobex.patient.utils.Base2FragmentActivity;
import com.branobex.patient.utils.BitmapListUtil;

import java.util.ArrayList;

/**
 * Full-screen picture viewer (PictureViewFragment). The action names the caller ("doctor",
 * "patient", "addPatient", "updateCase", "other"), which decides the viewer's buttons; the
 * pictures come in "img_data" (else one picture URL in "path", else the album's picked
 * pictures), "selection" is the one shown first.
 */
public class LookImageActivity extends Base2FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the layout holds the fragment, so its views exist once this returns
        setContentView(R.layout.activity_look_image);
        Intent intent = getIntent();
        ArrayList<ImageItem> images = intent.getParcelableArrayListExtra("img_data");
        if (images == null) {
            images = new ArrayList<>();
            String path = intent.getStringExtra("path");
            if (path != null) {
                ImageItem item = new ImageItem();
                item.setImageUrl(path);
                images.add(item);
            } else {
                images.addAll(BitmapListUtil.tempSelectBitmap);
            }
        }
        PictureViewFragment fragment = (PictureViewFragment) getSupportFragmentManager()
                .findFragmentById(R.id.look_image_fragment);
        fragment.setGalleryData(images, intent.getAction());
        fragment.setGalleryItem(intent.getIntExtra("selection", 0));
    }
}
