/*
 * Base for fragments that inflate their layout once, keep it when the view is recreated, and run
 * their setup a single time. onCreateView refreshes coreManager and, the first time, inflates
 * getLayoutId() and binds views. Later calls return the same rootView after detaching it from any
 * old parent. onViewCreated then calls onLazyLoad only on the first pass, guarded by loaded.
 */
package com.lc.sky.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * A tab or page: inflates getLayoutId(), binds its views, then calls onLazyLoad once.
 */
public abstract class BaseFragment extends Fragment {
    protected CoreManager coreManager;
    /**
     * Kept for the fragment's lifetime so that views set up in onLazyLoad survive. findViewById
     * below searches it, so lookups work only after the first onCreateView.
     */
    private View rootView;
    private boolean loaded;

    protected abstract int getLayoutId();

    protected abstract void onLazyLoad(Bundle savedInstanceState, boolean isVisibleToUser);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        coreManager = CoreManager.getInstance(requireContext());
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
        } else if (rootView.getParent() != null) {
            // a page that comes back (ViewPager) keeps the view onLazyLoad set up
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isVisibleToUser is passed as true on this single call.
        if (!loaded) {
            loaded = true;
            onLazyLoad(savedInstanceState, true);
        }
    }

    /**
     * Searches rootView rather than the activity's window, so it finds only this fragment's views.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }
}
