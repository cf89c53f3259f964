// Stand-in for RecyclerView-Sections' com.tunebrains.rcsections.IndexLayoutManager: a layout
// holding a sticky index TextView that shows the section letter of the first visible row of the
// attached RecyclerView, taken from its adapter where it is an INameableAdapter.
package com.tunebrains.rcsections;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.turingtechnologies.materialscrollbar.INameableAdapter;

public class IndexLayoutManager extends FrameLayout {

    private final TextView stickyIndex;

    public IndexLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        stickyIndex = new TextView(context);
        stickyIndex.setTextColor(Color.DKGRAY);
        stickyIndex.setTextSize(22);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        stickyIndex.setPadding(padding, padding / 2, padding, padding / 2);
        addView(stickyIndex, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public TextView getStickyIndex() {
        return stickyIndex;
    }

    /**
     * Follows the list: on scrolls and whenever rows appear (as after a new adapter).
     */
    public void attach(RecyclerView recyclerView) {
        Follower follower = new Follower(recyclerView);
        recyclerView.addOnScrollListener(follower);
        recyclerView.addOnChildAttachStateChangeListener(follower);
        showIndexOfFirstRow(recyclerView);
    }

    private class Follower extends RecyclerView.OnScrollListener implements RecyclerView.OnChildAttachStateChangeListener {
        private final RecyclerView recyclerView;

        Follower(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            showIndexOfFirstRow(recyclerView);
        }

        @Override
        public void onChildViewAttachedToWindow(View view) {
            showIndexOfFirstRow(recyclerView);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    }

    private void showIndexOfFirstRow(RecyclerView recyclerView) {
        View first = recyclerView.getChildAt(0);
        int position = first == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(first);
        if (position != RecyclerView.NO_POSITION && recyclerView.getAdapter() instanceof INameableAdapter) {
            stickyIndex.setText(String.valueOf(((INameableAdapter) recyclerView.getAdapter()).getCharacterForElement(position)));
        } else {
            stickyIndex.setText("");
        }
    }
}
