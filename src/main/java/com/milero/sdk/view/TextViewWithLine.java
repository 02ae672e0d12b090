/*
 * A FrameLayout that wraps a text view with a line view under it, inflated from a layout found by
 * name. The constructors inflate first and then read the custom attributes text, textColor,
 * textSize, lineSize and linePaddingTop, resolved by name at run time, each through its own
 * TypedArray. A text color is applied to both the text and the line. Line height and top margin
 * are written into the line's LinearLayout params. Chained setters change the same values after
 * creation.
 */
package com.milero.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.SystemUtils;

public class TextViewWithLine extends FrameLayout {

    private TextView contentView;
    private View lineView;

    public TextViewWithLine(Context context) {
        this(context,null);
    }

    public TextViewWithLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        // parseAttr writes into the views that init creates, so init must run first.
        parseAttr(context,attrs);
    }

    public TextViewWithLine setText(String text){
        contentView.setText(text);

        return this;
    }

    public TextViewWithLine setTextColor(int color){
        contentView.setTextColor(color);
        // The line always takes the text color, so the two cannot differ through this setter.
        lineView.setBackgroundColor(color);
        return this;
    }

    public TextViewWithLine setLineHeight(int lineHeight){
        // setLine skips zero values, so each setter changes one value, and neither can set its
        // value back to 0.
        setLine(lineHeight,0);
        return this;
    }

    public TextViewWithLine setLinePaddingTop(int linePaddingTop){
        setLine(0,linePaddingTop);

        return this;
    }

    private void init(){
        // Inflated with no parent and then added as the only child, so the root's XML layout
        // attributes are not applied.
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "ppa_text_view"),null);
        contentView = view.findViewById(ResourceUtil.getId(getContext(),"tv_content"));
        lineView = view.findViewById(ResourceUtil.getId(getContext(),"v_line"));

        addView(view);
    }

    private void test(Context context, AttributeSet attributeSet){
    }

    private void parseAttr(Context context, AttributeSet attributeSet){
        // Each attribute gets its own one-element id array, so every TypedArray below is read at
        // index 0.
        int[] attrText = getAttrsId( "text");
        int[] attrTextColor = getAttrsId("textColor");
        int[] attrTextSize = getAttrsId("textSize");
        int[] attrLineSize = getAttrsId("lineSize");
        int[] attrLinePaddingTop = getAttrsId("linePaddingTop");

        TypedArray textTypedArray = context.obtainStyledAttributes(attributeSet,attrText);
        TypedArray textColorTypedArray = context.obtainStyledAttributes(attributeSet,attrTextColor);
        TypedArray textSizeTypedArray = context.obtainStyledAttributes(attributeSet,attrTextSize);
        TypedArray lineSizeTypedArray = context.obtainStyledAttributes(attributeSet,attrLineSize);
        TypedArray linePaddingTypedArray = context.obtainStyledAttributes(attributeSet,attrLinePaddingTop);

        String text = textTypedArray.getString(0);
        // 0 is the default for color and sizes and is treated as unset below, so a fully
        // transparent color or a zero size in XML is ignored.
        int textColor = textColorTypedArray.getColor(0,0);
        int textSize = textSizeTypedArray.getDimensionPixelOffset(0,0);
        int lineSize = lineSizeTypedArray.getDimensionPixelOffset(0,0);
        int linePaddingTop = linePaddingTypedArray.getDimensionPixelOffset(0,0);

        textColorTypedArray.recycle();
        textTypedArray.recycle();
        textSizeTypedArray.recycle();
        lineSizeTypedArray.recycle();
        linePaddingTypedArray.recycle();

        if (textSize != 0){
            // The pixel size goes through SystemUtils.px2dp because setTextSize(float) reads its
            // argument in scaled units, not pixels.
            contentView.setTextSize(SystemUtils.px2dp(context,textSize));
        }
        if (textColor != 0){
            contentView.setTextColor(textColor);
            lineView.setBackgroundColor(textColor);
        }

        // Set even when the attribute is missing, in which case the text is null.
        contentView.setText(text);
        setLine(lineSize,linePaddingTop);
    }

    private void setLine(int lineSize,int linePaddingTop){
        if (lineSize != 0 || linePaddingTop != 0){
            // The cast requires the line's parent in the inflated layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
            if (lineSize != 0){
               // Layout params take pixels, as the attributes and setters give them.
               layoutParams.height = lineSize;
            }
            if (linePaddingTop != 0){
                layoutParams.topMargin = linePaddingTop;
            }
            // Setting the params again makes the new height and margin take effect.
            lineView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 获取当前属性id
     * @param name
     * @return
     */
    private int[] getAttrsId(String... name) {
        // Each name is resolved through ResourceUtil.getAttr in order, giving one id per name.
        int[] ids = new int[name.length];
        for (int i = 0; i < name.length; i++) {
            ids[i] = getAttrId(name[i]);
        }
        return ids;
    }

    private int getAttrId(String name){
        return ResourceUtil.getAttr(getContext(),name);
    }

}
