package com.lanvavio.android.house591.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * 標題前 (或後) 帶標籤的 TextView, 例如 "[社會住宅] 標題", "[好物件] 標題 [NEW]".
 * 標籤畫成圓角底色 (或 setTagsBackgroundStyle 給的背景) 加文字.
 */
public class TagTextView extends AppCompatTextView {
    public static final int TAGS_INDEX_AT_START = 0;
    public static final int TAGS_INDEX_AT_END = 1;

    private static final String GOOD_HOUSE_TAG = "好物件";
    private static final String NEW_TAG = "NEW";

    private int mTagsIndex = TAGS_INDEX_AT_START;
    private int mTagTextColor = Color.WHITE;
    private int mTagBackgroundColor = 0xFFFF6600;
    private int mTagBackgroundRes = 0;
    private float mTagTextSizePx;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTagTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
    }

    public void setTagsIndex(int index) {
        mTagsIndex = index;
    }

    public void setTagTextColor(String color) {
        try {
            mTagTextColor = Color.parseColor(color);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * @param sp 標籤文字大小 (sp)
     */
    public void setTagTextSize(int sp) {
        mTagTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public void setTagsBackgroundStyle(int drawableRes) {
        mTagBackgroundRes = drawableRes;
    }

    /**
     * 一個標籤加內容, 標籤位置由 setTagsIndex 決定
     */
    public void setSingleTagAndContent(String tag, String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (mTagsIndex == TAGS_INDEX_AT_END) {
            sb.append(nonNull(content)).append(' ');
            appendTag(sb, tag, mTagBackgroundColor, mTagTextColor);
        } else {
            appendTag(sb, tag, mTagBackgroundColor, mTagTextColor);
            sb.append(' ').append(nonNull(content));
        }
        setText(sb);
    }

    /**
     * 標籤, 加粗的內容, 再接普通內容
     */
    public void setSingleTagStartAndContentBold(String tag, String boldContent, String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendTag(sb, tag, mTagBackgroundColor, mTagTextColor);
        sb.append(' ');
        int start = sb.length();
        sb.append(nonNull(boldContent));
        sb.setSpan(new StyleSpan(Typeface.BOLD), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(' ').append(nonNull(content));
        setText(sb);
    }

    /**
     * 前面帶 "好物件" 標記
     */
    public void setTagStartImage(String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendTag(sb, GOOD_HOUSE_TAG, 0xFFE53935, Color.WHITE);
        sb.append(nonNull(content));
        setText(sb);
    }

    /**
     * 後面帶 "NEW" 標記
     */
    public void setTagEndImage(String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder(nonNull(content));
        appendTag(sb, NEW_TAG, 0xFF43A047, Color.WHITE);
        setText(sb);
    }

    public void setTagStartImageEndImage(String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendTag(sb, GOOD_HOUSE_TAG, 0xFFE53935, Color.WHITE);
        sb.append(nonNull(content));
        appendTag(sb, NEW_TAG, 0xFF43A047, Color.WHITE);
        setText(sb);
    }

    /**
     * 前面一個標籤, 後面帶 "NEW" 標記
     */
    public void setTagStartTagEndImage(String tag, String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendTag(sb, tag, mTagBackgroundColor, mTagTextColor);
        sb.append(' ').append(nonNull(content));
        appendTag(sb, NEW_TAG, 0xFF43A047, Color.WHITE);
        setText(sb);
    }

    private void appendTag(SpannableStringBuilder sb, String tag, int backgroundColor, int textColor) {
        if (tag == null || tag.length() == 0) {
            return;
        }
        int start = sb.length();
        sb.append(tag);
        Drawable background = mTagBackgroundRes != 0 && backgroundColor == mTagBackgroundColor
                ? ContextCompat.getDrawable(getContext(), mTagBackgroundRes) : null;
        sb.setSpan(new TagSpan(backgroundColor, background, textColor, mTagTextSizePx,
                getResources().getDisplayMetrics().density), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * 圓角底色 (或背景圖) 上畫標籤文字
     */
    private static class TagSpan extends ReplacementSpan {
        private final int mBackgroundColor;
        private final Drawable mBackground;
        private final int mTextColor;
        private final float mTextSize;
        private final float mPadding;
        private final float mRadius;

        TagSpan(int backgroundColor, Drawable background, int textColor, float textSize, float density) {
            mBackgroundColor = backgroundColor;
            mBackground = background;
            mTextColor = textColor;
            mTextSize = textSize;
            mPadding = 4 * density;
            mRadius = 2 * density;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint tagPaint = new Paint(paint);
            tagPaint.setTextSize(mTextSize);
            return (int) (tagPaint.measureText(text, start, end) + mPadding * 2 + mPadding);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint tagPaint = new Paint(paint);
            tagPaint.setTextSize(mTextSize);
            float width = tagPaint.measureText(text, start, end) + mPadding * 2;
            Paint.FontMetrics fm = tagPaint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            float centerY = (top + bottom) / 2f;
            RectF rect = new RectF(x, centerY - textHeight / 2 - mPadding / 2, x + width, centerY + textHeight / 2 + mPadding / 2);
            if (mBackground != null) {
                mBackground.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
                mBackground.draw(canvas);
            } else {
                tagPaint.setColor(mBackgroundColor);
                canvas.drawRoundRect(rect, mRadius, mRadius, tagPaint);
            }
            tagPaint.setColor(mTextColor);
            canvas.drawText(text, start, end, x + mPadding, centerY - (fm.ascent + fm.descent) / 2, tagPaint);
        }
    }
}
