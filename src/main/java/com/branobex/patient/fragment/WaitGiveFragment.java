/*
 * Shows the list of cards still waiting to be given: onCreateView reads the JSON text from the
 * hosting GiveRecordeActivity and inflates the layout, then onViewCreated, which follows it,
 * parses that text into GiveCardEntry objects and hands them to a WaitGiveAdapter.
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
import com.branobex.patient.adapter.WaitGiveAdapter;
import com.branobex.patient.entity.GiveCardEntry;

import java.util.List;

public class WaitGiveFragment extends Fragment {

    private String waitGiveRes;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Works only when the host activity is GiveRecordeActivity; the text is read each time the
        // view is created, so a recreated view picks up the activity's current value.
        waitGiveRes = ((GiveRecordeActivity) getActivity()).getWaitGiveRes();
        Log.d("tnorris","waitGiveRes"+waitGiveRes);
        return inflater.inflate(R.layout.wait_give_layout, container,false);
    }
    private ListView mListView;
    private WaitGiveAdapter waitGiveAdapter;
    private List<GiveCardEntry> giveCardEntry;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each element of the JSON array becomes one GiveCardEntry row.
        giveCardEntry = JSONArray.parseArray(waitGiveRes,GiveCardEntry.class);
        Log.d("tnorris","giveCardEntry giveCardEntry.get(2).getContent()"+giveCardEntry.size());
        mListView = (ListView) view.findViewById(R.id.wait_give_listView);
        waitGiveAdapter = new WaitGiveAdapter(getContext(),giveCardEntry);
        mListView.setAdapter(waitGiveAdapter);
    }
}
