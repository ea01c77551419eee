package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按圖片原始寬高比例縮放的 ImageView：寬度由父佈局決定（例如瀑布流的一欄），高度 = 寬度 ×
 * imageHeight / imageWidth，圖片還沒載入時也能先佔好位置。未設定寬高時按普通 ImageView 量測。
 */
public class ScaleImageView extends ImageView {

    private int imageWidth;
    private int imageHeight;

    public ScaleImageView(Context context) {
        super(context);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImageWidth(int w) {
        this.imageWidth = w;
    }

    public void setImageHeight(int h) {
        this.imageHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (imageWidth > 0 && imageHeight > 0 && width > 0) {
            int height = (int) ((long) width * imageHeight / imageWidth);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
