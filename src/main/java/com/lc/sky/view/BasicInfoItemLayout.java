/*
 * A compound row that inflates layout_basicinfoitem into itself, binds its four child views
 * through ButterKnife and configures them from XML attributes. The setters and getters later
 * change or read the left and right texts and the arrow visibility. Callers can also reach the
 * avatar image and right TextView directly.
 */
package com.lc.sky.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lc.sky.R;
import com.lc.sky.util.DisplayUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class BasicInfoItemLayout extends LinearLayout {

    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.avatar_img)
    RoundedImageView avatar_img;
    @BindView(R.id.next)
    ImageView next;

    public BasicInfoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_basicinfoitem, this);
        ButterKnife.bind(this);

        // Attributes are read by raw index, so the indexes depend on the attribute order in the
        // styleable. Index 5 is the name text, 1 the right text, 2 and 3 the visibility flags, 0
        // the image and 4 the text size, which defaults to 16sp converted to pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasicInfoItemLayout);
        String nameValue = typedArray.getString(5);
        String titleValue = typedArray.getString(1);
        boolean showArrow = typedArray.getBoolean(2, false);
        boolean showTitle = typedArray.getBoolean(3, false);
        int imageId = typedArray.getResourceId(0, -1);
        float textSize = typedArray.getDimension(4, DisplayUtil.sp2px(context, 16));
        // Recycles the array once every value is read; the array must not be touched after this.
        typedArray.recycle();
        name.setText(nameValue);
        // getDimension already returns pixels, so the size is applied in px units and not scaled
        // again.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        title.setText(titleValue);
        // The showArrow attribute toggles avatar_img, not the next arrow.
        avatar_img.setVisibility(showArrow ? VISIBLE : GONE);
        title.setVisibility(showTitle ? VISIBLE : GONE);
        // -1 marks a missing image attribute, so the avatar keeps whatever the layout gives it.
        if(imageId != -1){
            avatar_img.setImageResource(imageId);
        }
    }

    /**
     * Writes the left name view, while setRightTitle writes the title view.
     */
    public void setTitle(String titleName) {
        name.setText(titleName);
    }

    public void setRightTitle(String rightValue) {
        title.setText(rightValue);
    }

    public RoundedImageView getAvatar_img() {
        return avatar_img;
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the arrow's space is kept and the right text does
     * not shift.
     */
    public void setNextVisibility(boolean visibility) {
        next.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public String getRightTitle() {
        return title.getText().toString().trim();
    }

    public TextView getRightTextView(){
        return title;
    }
}
