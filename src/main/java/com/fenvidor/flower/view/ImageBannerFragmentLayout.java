/*
 * Builds the banner in two parallel parts: a pager (ImageBannerViewGroup) filling the frame, and a
 * LinearLayout of dots pinned to the bottom centre. addJson fills both in the same loop, so page i
 * and dot i always share an index. The pager reports each finished swipe back through the
 * ImageBannerListener registered in the constructor, and selectImage recolours the dots to match.
 */
package com.fenvidor.flower.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvidor.flower.bean.JsonAnimation;
import com.fenvidor.flower.util.DensityUtil;

import java.util.List;

/**
 * A swiping banner of Lottie pages (ImageBannerViewGroup) with a row of dots along its bottom;
 * the dot of the page shown is dark, the others light.
 */
public class ImageBannerFragmentLayout extends FrameLayout implements ImageBannerViewGroup.ImageBannerListener {
    private ImageBannerViewGroup imageBannerViewGroup;
    private LinearLayout dotLayout;

    public ImageBannerFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageBannerViewGroup = new ImageBannerViewGroup(context);
        // Registered before any page exists, so every swipe the pager ever reports reaches
        // selectImage.
        imageBannerViewGroup.setImageBannerListener(this);
        addView(imageBannerViewGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        // Added after the pager, so FrameLayout draws the dots on top of the pages.
        addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Adds a page playing each animation, with its images folder, and a dot for it; the first
     * page is marked.
     */
    public void addJson(List<JsonAnimation> jsonAnimations) {
        // Converted once for all dots; at density 2.0, 8 dp gives 16 px dots with 8 px side
        // margins and 16 px above and below.
        int dotSize = DensityUtil.dip2px(getContext(), 8);
        for (JsonAnimation jsonAnimation : jsonAnimations) {
            LottieAnimationView lav = new LottieAnimationView(getContext());
            lav.setImageAssetsFolder(jsonAnimation.path);
            lav.setAnimation(jsonAnimation.id);
            lav.playAnimation();
            imageBannerViewGroup.addView(lav);

            // Each dot gets its own GradientDrawable so that setColor in selectImage changes one
            // dot without touching the others.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            View dotView = new View(getContext());
            dotView.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotSize / 2, dotSize, dotSize / 2, dotSize);
            dotLayout.addView(dotView, params);
        }
        // With an empty list no dot exists and this colours nothing.
        selectImage(0);
    }

    @Override
    public void selectImage(int index) {
        // The cast holds because addJson gives every dot a GradientDrawable; an index with no dot
        // leaves all of them light grey.
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((GradientDrawable) dotLayout.getChildAt(i).getBackground()).setColor(i == index ? Color.DKGRAY : Color.LTGRAY);
        }
    }
}
