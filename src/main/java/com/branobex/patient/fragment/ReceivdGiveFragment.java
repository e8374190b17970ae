/*
 * Lists give records passed from the host activity as a JSON array string. onCreateView reads that
 * string through a cast to GiveRecordeActivity, which throws ClassCastException under any other
 * host. onViewCreated then parses the string into GiveCardEntry objects and hands them to a
 * SuccessGiveAdapter on the list view.
 */
package com.branobex.patient.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.branobex.patient.R;
import com.branobex.patient.activity.GiveRecordeActivity;
import com.branobex.patient.adapter.SuccessGiveAdapter;
import com.branobex.patient.entity.GiveCardEntry;

import java.util.List;

public class ReceivdGiveFragment extends Fragment {

    private ListView mListView;
    private SuccessGiveAdapter successGiveAdapter;
    private String succssGiveRes;
    private List<GiveCardEntry> giveCardEntry;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        succssGiveRes = ((GiveRecordeActivity)getActivity()).getGiveRes();
        Log.d("giveDebug", "waitGiveRes" + succssGiveRes);
        return inflater.inflate(R.layout.wait_give_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Parsing depends on onCreateView having already stored succssGiveRes, which the fragment
        // lifecycle ensures by calling it first.
        giveCardEntry = JSONArray.parseArray(succssGiveRes, GiveCardEntry.class);
        mListView = view.findViewById(R.id.wait_give_listView);
        successGiveAdapter = new SuccessGiveAdapter(getContext(),giveCardEntry);
        mListView.setAdapter(successGiveAdapter);
    }
}
