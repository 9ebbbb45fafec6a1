/*
 * Help popup that pages through three Lottie tutorials in an ImageBannerFragmentLayout.
 * onCreateView stores the screen width in Constant.Screen_Width, then builds the banner: each raw
 * animation is paired with its image folder by index, and the list is passed to the banner layout.
 * The close button only dismisses the dialog.
 */
package com.fenvidor.flower.dialog;

import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvidor.flower.R;
import com.fenvidor.flower.bean.JsonAnimation;
import com.fenvidor.flower.util.Constant;
import com.fenvidor.flower.view.ImageBannerFragmentLayout;
import com.fenvidor.flower.view.ImageBannerViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HelpAnimationDialogFragment extends BaseDialogFragment {

    private View view;
    private ImageView ivClose;
    private LottieAnimationView lav1;

    private AnimatorListenerAdapter animatorListenerAdapter;
    private ImageView iv;
    private LottieAnimationView lavHand;
    private ImageBannerViewGroup imageBannerViewGroup;
    private ImageBannerFragmentLayout imageBannerFragmentLayout;

    /**
     * rawId and jsonPath are matched by index and must keep the same length; the loop bound uses
     * rawId's length, so a shorter jsonPath would throw.
     */
    private int[] rawId = new int[]{R.raw.tutorial1, R.raw.tutorial2, R.raw.tutorial3};
    /**
     * Unlike the folder passed in FirstHelpDialogFragment, these paths have no trailing slash.
     */
    private String[] jsonPath = new String[]{"help1/images", "help2/images", "help3/images"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        view = inflater.inflate(R.layout.help_test_dialog, container, false);

        ivClose = view.findViewById(R.id.iv_close);

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Written to a shared static before initBannerView runs, so any width read from Constant
        // while the banner is set up is current.
        Constant.Screen_Width = displayMetrics.widthPixels;

        initData();
        initBannerView();
        return view;
    }


    public void initBannerView() {
        imageBannerFragmentLayout = view.findViewById(R.id.frame);
        List<JsonAnimation> mData = new ArrayList<>();
        for (int i = 0; i < rawId.length; i++) {
            // The JsonAnimation constructor takes the path first and the id second.
            JsonAnimation jsonAnimation = new JsonAnimation(jsonPath[i], rawId[i]);
            mData.add(jsonAnimation);
        }
        imageBannerFragmentLayout.addJson(mData);
    }

    private void initData() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
