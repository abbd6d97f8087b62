/*
 * Header row for one browse category, showing a title, an optional icon and an optional "see all"
 * indicator. It also acts as a Picasso Target, so a remote icon can be loaded straight into it and
 * arrives through onBitmapLoaded. The text and icon setters write to child views that are found in
 * onFinishInflate, so they can be used only after inflation.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.model.CategoryItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class CategoryTitleItemView extends RelativeLayout implements Target {

    private ImageView iconImageView;
    private TextView header;
    private TextView indicator;

    /**
     * Kept so callers can get back the category this header stands for.
     */
    private CategoryItem categoryItem;
    private String title;
    private Drawable icon;
    private boolean showContinueIndicatorWithText = false;

    public CategoryTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCategoryItem(CategoryItem categoryItem){
        this.categoryItem = categoryItem;
    }
    public CategoryItem getCategoryItem(){ return categoryItem;}

    public void setTitle(String title){
        this.title = title;
        header.setText(title);
    }

    public void setIcon(Drawable icon){
        this.icon = icon;
        iconImageView.setImageDrawable(icon);
    }

    public void setIcon(int icon){
        this.icon = this.getResources().getDrawable(icon);
        iconImageView.setImageDrawable(this.icon);
    }

    public void toggleContinueIndicatorWithText(boolean show){
        showContinueIndicatorWithText = show;
        // Hiding sets empty text and leaves the indicator's visibility unchanged.
        indicator.setText(showContinueIndicatorWithText ? getResources().getText(R.string.SEE_ALL) : "");
    }

    public void toggleShowIcon(boolean show){
        // GONE also frees the icon's space in the layout, unlike INVISIBLE.
        iconImageView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        bindView();
    }

    private void bindView() {
        header = (TextView) findViewById(R.id.category_title);
        iconImageView = (ImageView) findViewById(R.id.categoryIcon);
        indicator = (TextView) findViewById(R.id.continue_indicator);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // Wraps the loaded bitmap with this view's resources, then shows it through setIcon.
        Drawable drawable = new BitmapDrawable(this.getResources(), bitmap);
        this.setIcon(drawable);
    }

    /**
     * Load failures and the placeholder callback are ignored, so the current icon stays as it is.
     */
    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }
}
