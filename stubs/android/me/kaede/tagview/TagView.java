/*
 * Stand-in for android-tagview's TagView (me.kaede.tagview, which no registry serves), written from the
 * app's cube options screen. It shows its tags as rounded chips in the tag's colours, left to right
 * and wrapping into rows; a deletable tag has a "×" mark, and tapping it takes the tag out and then
 * tells the listener.
 */
package me.kaede.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TagView extends RelativeLayout {
    private final List<Tag> tags = new ArrayList<>();
    private final Rows rows;
    private OnTagDeleteListener deleteListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new Rows(context, dp(6));
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        deleteListener = listener;
    }

    public void addTag(Tag tag) {
        tags.add(tag);
        rows.addView(chip(tag));
    }

    private View chip(final Tag tag) {
        LinearLayout chip = new LinearLayout(getContext());
        chip.setOrientation(LinearLayout.HORIZONTAL);
        chip.setGravity(Gravity.CENTER_VERTICAL);
        chip.setPadding(dp(10), dp(4), dp(10), dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setColor(tag.layoutColor);
        background.setCornerRadius(dp(tag.radius));
        chip.setBackground(background);

        TextView text = new TextView(getContext());
        text.setText(tag.text);
        text.setTextColor(tag.tagTextColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        chip.addView(text);

        if (tag.isDeletable) {
            TextView delete = new TextView(getContext());
            delete.setText("\u00d7");
            delete.setTextColor(tag.tagTextColor);
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
            delete.setPadding(dp(8), 0, 0, 0);
            delete.setOnClickListener(v -> remove(tag));
            chip.addView(delete);
        }
        return chip;
    }

    private void remove(Tag tag) {
        int position = tags.indexOf(tag);
        if (position < 0)
            return;
        tags.remove(position);
        rows.removeViewAt(position);
        if (deleteListener != null)
            deleteListener.onTagDeleted(position, tag);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /** Lays its children out left to right, starting a new row when one would not fit. */
    private static class Rows extends ViewGroup {
        private final int gap;

        Rows(Context context, int gap) {
            super(context);
            this.gap = gap;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int x = 0, y = 0, rowHeight = 0, widest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                    x = 0;
                    y += rowHeight + gap;
                    rowHeight = 0;
                }
                x += child.getMeasuredWidth() + gap;
                widest = Math.max(widest, x - gap);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
            int x = 0, y = 0, rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
                if (x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += rowHeight + gap;
                    rowHeight = 0;
                }
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
                x += w + gap;
                rowHeight = Math.max(rowHeight, h);
            }
        }
    }
}
