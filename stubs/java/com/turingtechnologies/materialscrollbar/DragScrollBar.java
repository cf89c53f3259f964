// Stand-in for MaterialScrollBar's com.turingtechnologies.materialscrollbar.DragScrollBar: a thin
// bar that scrolls the first RecyclerView among its parent's children when dragged and shows, in
// its AlphabetIndicator, the letter the INameableAdapter gives for the row reached.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DragScrollBar extends View {

    private final Paint trackPaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private RecyclerView recyclerView;
    private AlphabetIndicator indicator;
    private boolean showIndicator;
    private boolean draggableFromAnywhere;
    private boolean dragging;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            invalidate();
        }
    };

    public DragScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public void setIndicator(AlphabetIndicator indicator, boolean showIndicator) {
        if (this.indicator != null && this.indicator.getParent() != null) {
            ((ViewGroup) this.indicator.getParent()).removeView(this.indicator);
        }
        this.indicator = indicator;
        this.showIndicator = showIndicator;
        int size = dp(AlphabetIndicator.SIZE_DP);
        ((ViewGroup) getParent()).addView(indicator, size, size);
    }

    public void setDraggableFromAnywhere(boolean draggableFromAnywhere) {
        this.draggableFromAnywhere = draggableFromAnywhere;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount() && recyclerView == null; i++) {
            if (parent.getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) parent.getChildAt(i);
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recyclerView != null) recyclerView.removeOnScrollListener(scrollListener);
        recyclerView = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(getWidth() / 3f, 0, getWidth() * 2 / 3f, getHeight(), trackPaint);
        float[] thumb = thumb();
        if (thumb != null) canvas.drawRect(0, thumb[0], getWidth(), thumb[1], thumbPaint);
    }

    /**
     * Top and bottom of the thumb, or null when there is no list or it does not scroll.
     */
    private float[] thumb() {
        if (recyclerView == null) return null;
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        if (range <= extent) return null;
        float height = Math.max(dp(24), getHeight() * (float) extent / range);
        float top = (getHeight() - height) * recyclerView.computeVerticalScrollOffset() / (range - extent);
        return new float[]{top, top + height};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = recyclerView != null && (draggableFromAnywhere || onThumb(thumb(), event.getY()));
                if (!dragging) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) scrollTo(event.getY());
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (indicator != null) indicator.setVisibility(GONE);
                return true;
        }
        return false;
    }

    private static boolean onThumb(float[] thumb, float y) {
        return thumb != null && y >= thumb[0] && y <= thumb[1];
    }

    private void scrollTo(float y) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || getHeight() == 0) return;
        float fraction = Math.max(0f, Math.min(1f, y / getHeight()));
        int position = Math.round(fraction * (adapter.getItemCount() - 1));
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (indicator != null && showIndicator && adapter instanceof INameableAdapter) {
            indicator.setLetter(((INameableAdapter) adapter).getCharacterForElement(position));
            indicator.setX(getLeft() - dp(AlphabetIndicator.SIZE_DP + 8));
            indicator.setY(Math.max(0f, getTop() + y - dp(AlphabetIndicator.SIZE_DP) / 2f));
            indicator.setVisibility(VISIBLE);
        }
        invalidate();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
