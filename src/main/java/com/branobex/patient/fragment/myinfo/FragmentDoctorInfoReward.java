/*
 * Builds a three-column grid of image thumbnails from a JSON array of image URLs passed in the
 * arguments, and opens LookImageActivity at the tapped image when a cell is pressed. The grid
 * adapter and the click listener read the same imageUrlList, so a grid position is also an index
 * into the list sent to the viewer.
 */
package com.branobex.patient.fragment.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.LookImageActivity;
import com.branobex.patient.adapter.DescribeAdapter;
import com.branobex.patient.entity.ImageItem;
import com.branobex.patient.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FragmentDoctorInfoReward extends Fragment {
    /**
     * Kept across view recreations as an instance field, so onCreateView clears it before
     * refilling.
     */
    private ArrayList<String> imageUrlList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        GridView mGridView = new GridView(getActivity());
        // -1 is MATCH_PARENT for both width and height.
        mGridView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		/* 每个Item之间的间距 */
        int size;
        // 5dp spacing and 10dp padding; without an activity the same values fall back to fixed
        // pixel counts of 10 and 20.
        if (getActivity() != null) {
            size = AppUtil.dip2px(getActivity(), 5);
        } else {
            size = 10;
        }

        int padding;
        if (getActivity() != null) {
            padding = AppUtil.dip2px(getActivity(), 10);
        } else {
            padding = 20;
        }
        mGridView.setVerticalSpacing(size);
        mGridView.setHorizontalSpacing(size);
        mGridView.setPadding(padding, padding, padding, padding);

        mGridView.setNumColumns(3);
        mGridView.setGravity(Gravity.CENTER);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // should look image
                ArrayList<ImageItem> imageLookList = new ArrayList<>();
                for (String imageUrl : imageUrlList) {
                    ImageItem item = new ImageItem();
                    // An empty URL still adds an ImageItem without a URL, so entries stay aligned
                    // with grid positions.
                    if (!StringUtils.isEmpty(imageUrl)) {
                        item.setImageUrl(imageUrl);
                    }
                    imageLookList.add(item);
                }

                Intent intent = new Intent(
                        getActivity(),
                        LookImageActivity.class);

                intent.setAction("doctor");
                intent.putExtra("selection", position);
                intent.putParcelableArrayListExtra("img_data", imageLookList);
                startActivity(intent);
            }

        });

        if (bundle != null) {
            // Clearing first keeps a recreated view from showing each image twice.
            imageUrlList.clear();
            String imageUrlStr = bundle.getString("imageUrlListJSON");
            // Expects a JSON array of strings under imageUrlListJSON.
            List<String> imageUrlALLList = JSONObject.parseArray(imageUrlStr, String.class);
            imageUrlList.addAll(imageUrlALLList);
        }
        DescribeAdapter adapter = new DescribeAdapter(imageUrlList, getActivity());
        mGridView.setAdapter(adapter);

        return mGridView;
    }
}
