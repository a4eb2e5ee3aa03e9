/*
 * Switches a container between fragments by adding the chosen one on its first show and hiding the
 * others, so hidden fragments keep their state. setFragments must run before show.
 */
package com.lc.sky.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows one of several fragments in a container, keeping the others.
 */
public class FragmentSwitcher {
    private final FragmentActivity activity;
    private final int containerId;
    private Fragment[] fragments;

    public FragmentSwitcher(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void setFragments(Fragment... fragments) {
        this.fragments = fragments;
    }

    public void show(int index) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // With fragments A and B and show(1): B is added or shown, A is hidden if added; an index
        // out of range only hides.
        for (int i = 0; i < fragments.length; i++) {
            if (i == index && !fragments[i].isAdded()) {
                transaction.add(containerId, fragments[i]);
            } else if (i == index) {
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        // commitNow applies the change before show returns.
        transaction.commitNow();
    }
}
