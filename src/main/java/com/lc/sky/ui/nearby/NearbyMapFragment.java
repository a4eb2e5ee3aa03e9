package com.lc.sky.ui.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lc.sky.R;

/**
 * People near me on a map. The map SDK is a stand-in here, so the page shows its title only and
 * keeps the sex filter for it.
 */
public class NearbyMapFragment extends Fragment {
    private String sex = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setText(R.string.map);
        return text;
    }

    public void filterBySex(String sex) {
        this.sex = sex;
    }
}
