/*
 * Prepares a RecyclerView as a vertical list with default item animations, with or without divider
 * lines between rows, and returns the same view so calls can be chained.
 */
package com.melnonor.ngaji.util;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewHelper {

    public static RecyclerView setupWithDivider(RecyclerView recyclerView, Activity activity) {
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // A LinearLayoutManager built from a context alone lays items out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Item decorations accumulate, so calling setupWithDivider twice on one view draws each
        // divider twice.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                activity,
                DividerItemDecoration.VERTICAL
        );
        recyclerView.addItemDecoration(dividerItemDecoration);
        return recyclerView;
    }

    public static RecyclerView setupLinear(RecyclerView recyclerView, Activity activity) {
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }
}
