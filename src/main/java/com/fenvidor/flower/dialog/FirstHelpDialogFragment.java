/*
 * First-run tutorial popup. Opening it clears the first-run flag, then it plays the first Lottie
 * tutorial using images from the help1 assets folder until the close button is tapped.
 */
package com.fenvidor.flower.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvidor.flower.R;
import com.fenvidor.flower.util.PreferenceUtil;

public class FirstHelpDialogFragment extends BaseDialogFragment {
    private View view;
    private LottieAnimationView lav;
    private ImageView ivClose;
    private ImageView iv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Cleared when the view is built, not on close, so the flag is off even if the player
        // never taps close.
        PreferenceUtil.setFirstRun(getContext(), false);

        view = inflater.inflate(R.layout.first_help_dialog, container, false);

        lav = view.findViewById(R.id.lav);
        ivClose = view.findViewById(R.id.iv_close);

        initData();

        return view;
    }

    private void initData() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The images folder is set before setAnimation so Lottie can find the animation's image
        // assets when it loads.
        lav.setImageAssetsFolder("help1/images/");
        lav.setAnimation(R.raw.tutorial1);
        lav.playAnimation();
    }

}
