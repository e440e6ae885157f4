/*
 * Lays out its children as wrapping rows of tags. onMeasure pads each child, measures it at its
 * natural size and counts rows to get a height, reporting the parent's width minus two outer
 * margins. onLayout places children left to right, starts a new row when the next one would pass
 * the right edge, and attaches a click handler that reports each child's index. Both passes take
 * row height from the current child, so rows line up only when children share one height.
 */
package com.finance.bird.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.finance.bird.R;

public class WordWrapView extends ViewGroup {

    /**
     * Pixel spacing: text_margin_hor is the gap between tags in a row, text_margin_vertical the
     * gap below each row, margin the outer left inset; the padding fields go onto every child.
     */
    private int text_margin_vertical = 20;
    private int text_margin_hor = 20;
    private int margin = 20;
    private int paddingVertical = 10;
    private int paddingLeft = 20;
    private int paddingRight = 20;
    private int bgResId = R.drawable.bg_lable_normal;

    private OnClickListener onClickListener;

    public WordWrapView(Context context) {
        super(context);
        init(context);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index in the WordWrapView styleable array, each defaulting to its
        // field's initial value.
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.WordWrapView);
        bgResId = typedArray.getResourceId(0, R.drawable.bg_lable_normal);
        text_margin_vertical = typedArray.getDimensionPixelSize(5, 20);
        text_margin_hor = typedArray.getDimensionPixelSize(6, 20);
        margin = typedArray.getDimensionPixelSize(4, 20);
        paddingVertical = typedArray.getDimensionPixelSize(1, 10);
        paddingLeft = typedArray.getDimensionPixelSize(2, 20);
        paddingRight = typedArray.getDimensionPixelSize(3, 20);

        typedArray.recycle();

        init(context);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        /**
         * 排列逻辑
         * 1、判断横向是否放得下,放得下就横着放，放不下就换行
         *      如果在同一行，则直接累加 totalWidth += marginHor + view.getWidth();
         *      如果换行，则从左边距重新开始 totalWidth = view.getWidth() + margin;
         * 2、换行之后，再加上一个margin
         */

        int count = getChildCount();

        int totalWidth = margin;

        // The 1-based number of the current row.
        int row = 1;

        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);

            // Captured per child, so a click reports the index from the latest layout pass; the
            // handler is replaced on every layout.
            final int position = i;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(position);
                    }
                }
            });

            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            // Right edge this child would reach in the current row, counting the gap before it.
            int rightTest = totalWidth + text_margin_hor + width;

            if (rightTest > r - l) {
                //换行
                totalWidth = width + margin;
                row = row + 1;

            } else {
                totalWidth = totalWidth + width + text_margin_hor;
            }

            // Rows stack at height + text_margin_vertical: with height 50 and gap 20, row 2 spans
            // 70 to 120.
            int rowBottom = row * (height + text_margin_vertical);

            // totalWidth carries a trailing gap in row 1 but not after a wrap, so the branches
            // subtract it differently; with margin 20, gap 20 and width 100, the first child lands
            // at 20 to 120, the next at 140 to 240, and a wrapped child again at 20 to 120.
            if (row == 1) {
                //第一行
                int tempLeft = totalWidth - width - text_margin_hor;
                int tempTop = rowBottom - height - text_margin_vertical;
                int tempRight = totalWidth - text_margin_hor;
                int tempBottom = rowBottom - text_margin_vertical;
                view.layout(tempLeft, tempTop, tempRight, tempBottom);
            } else {
                //非第一行
                int tempLeft = totalWidth - width;
                int tempTop = rowBottom - height - text_margin_vertical;
                int tempRight = totalWidth;
                int tempBottom = rowBottom - text_margin_vertical;
                view.layout(tempLeft, tempTop, tempRight, tempBottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = 0;
        int height = 0;
        int rowCount = 1;

        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = measureWidth - margin - margin;

        int count = getChildCount();
        for (int j = 0; j < count; j++) {
            View view = getChildAt(j);
            view.setPadding(paddingLeft, paddingVertical, paddingRight, paddingVertical);
            // Specs of 0 mean UNSPECIFIED, so each child takes the size its content asks for.
            view.measure(0, 0);

            int tempWidth = view.getMeasuredWidth();
            int tempHeight = view.getMeasuredHeight();
            width += tempWidth + text_margin_hor;
            // onLayout starts each row at margin, so a row ends here where it wraps there.
            if (width + margin > maxWidth) {
                width = tempWidth;
                rowCount += 1;
            }
            // Recomputed for each child, so the last child's height sets every row; with no
            // children the height stays 0.
            height = rowCount * (tempHeight + text_margin_vertical);
        }
        setMeasuredDimension(maxWidth, height);
    }

    /**
     * Same simple name as View.OnClickListener but passes the child index; setOnClickListener
     * below overloads View's method.
     */
    public interface OnClickListener {
        void onClick(int position);
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public int getBgResId() {
        return bgResId;
    }

    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }

}
