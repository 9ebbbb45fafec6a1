/*
 * Shows the level-cleared dialog. It reads the finished level from the fragment arguments and
 * prints it as "Level N". It also starts an endless up-and-down bob on the lotus image, and passes
 * each of the two buttons to the inherited onConfirmListener before dismissing. Build it through
 * newInstance so the "currentLevel" argument exists, because onCreateView reads getArguments()
 * with no fallback.
 */
package com.fenvidor.flower.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.flower.R;
import com.fenvidor.flower.util.DensityUtil;

public class PassLevelDialogFragment extends BaseDialogFragment {

    private View view;
    private TextView tvNextLevel;
    private TextView tvLevelNum;
    private TextView tvCancel;
    private int mCurrentLevel;
    private ImageView ivLotus;

    /**
     * Puts the level into the arguments Bundle under "currentLevel", the same key onCreateView
     * reads, so the value survives the system recreating the fragment.
     */
    public static PassLevelDialogFragment newInstance(int currentLevel) {
        Bundle bundle = new Bundle();
        PassLevelDialogFragment passLevelDialogFragment = new PassLevelDialogFragment();
        bundle.putInt("currentLevel", currentLevel);
        passLevelDialogFragment.setArguments(bundle);
        return passLevelDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mCurrentLevel = getArguments().getInt("currentLevel");
        view = inflater.inflate(R.layout.pass_level_dialog, container, false);

        tvNextLevel = view.findViewById(R.id.tv_next_level);
        // The view with id tv_reward_coin holds the level label here; for level 7 it shows "Level
        // 7".
        tvLevelNum = view.findViewById(R.id.tv_reward_coin);
        ivLotus = view.findViewById(R.id.iv_lotus);
        tvLevelNum.setText("Level " + mCurrentLevel);
        tvCancel = view.findViewById(R.id.tv_cancel);

        setTranslateAnimation();

        tvNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Confirm passes the level that was just finished, not the next one, and the
                // listener is called before dismiss().
                onConfirmListener.onConfirm(mCurrentLevel);
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmListener.onCancel();
                dismiss();
            }
        });
        return view;
    }

    /**
     * Builds a TranslateAnimation whose X offset stays at the visible rectangle's centre while Y
     * runs from centerY to centerY minus a third of 66 dp in pixels. If dip2px returns 198, the
     * image rises 66 px over 1000 ms, and REVERSE then brings it back, forever.
     */
    public void setTranslateAnimation() {
        Rect rect = new Rect();
        // Fills rect with the part of the image visible in its own coordinates; its centre values
        // become the animation offsets.
        ivLotus.getLocalVisibleRect(rect);
        float height = DensityUtil.dip2px(getContext(), 66);
        float fromXTranslateAnimation = rect.centerX();
        float toXTranslateAnimation = rect.centerX();
        float fromYTranslateAnimation = rect.centerY();
        float toYTranslateAnimation = rect.centerY() - height / 3;
        final TranslateAnimation shakeAnimation = new TranslateAnimation(fromXTranslateAnimation, toXTranslateAnimation, fromYTranslateAnimation, toYTranslateAnimation);
        Log.d("xx", "setCoinHintTranslateAnimation: " + rect.centerX() + " " + rect.centerX() + " " + rect.centerY() + " " + (rect.centerY() - rect.height() / 2));
        Log.d("xx", "detail: " + rect.left + " " + rect.top + " " + ivLotus.getHeight() + " " + ivLotus.getY());
        shakeAnimation.setDuration(1000);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        ivLotus.setAnimation(shakeAnimation);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shakeAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivLotus.startAnimation(shakeAnimation);
    }

}
