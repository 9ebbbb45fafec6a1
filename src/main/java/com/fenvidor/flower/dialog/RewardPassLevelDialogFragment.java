/*
 * Shows the level-complete reward dialog, which grants a fixed 20 coins. On first creation it adds
 * them to the stored balance, then plays a Lottie reward animation and bobs the coin image up and
 * down. When the Lottie run ends, the hosting BaseActivity refreshes its coin display, so the
 * stored value changes before the screen does. Next level and cancel both dismiss and report to
 * the inherited onConfirmListener; confirm also passes the finished level.
 */
package com.fenvidor.flower.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import com.airbnb.lottie.LottieAnimationView;
import com.fenvidor.flower.BaseActivity;
import com.fenvidor.flower.R;
import com.fenvidor.flower.util.DensityUtil;
import com.fenvidor.flower.util.PreferenceUtil;

public class RewardPassLevelDialogFragment extends BaseDialogFragment {

    private View view;
    private TextView tvNextLevel;
    private TextView tvPassRewardCoin;
    private TextView tvCancel;
    private int mCurrentLevel;
    LottieAnimationView lav;
    ImageView ivCoin;
    /**
     * A fixed reward for each cleared level, used both for the "+20" label and for the amount that
     * addCoin adds.
     */
    int rewardCoin = 20;

    public static RewardPassLevelDialogFragment newInstance(int currentLevel) {
        Bundle bundle = new Bundle();
        RewardPassLevelDialogFragment rewardPassLevelDialogFragment = new RewardPassLevelDialogFragment();
        bundle.putInt("currentLevel", currentLevel);
        rewardPassLevelDialogFragment.setArguments(bundle);
        return rewardPassLevelDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mCurrentLevel = getArguments().getInt("currentLevel");
        view = inflater.inflate(R.layout.reward_pass_level_dialog, container, false);

        tvNextLevel = view.findViewById(R.id.tv_next_level);
        tvPassRewardCoin = view.findViewById(R.id.tv_pass_reward_coin);
        tvCancel = view.findViewById(R.id.tv_cancel);
        lav = view.findViewById(R.id.lav);
        ivCoin = view.findViewById(R.id.iv_coin);

        tvPassRewardCoin.setText("+" + rewardCoin);

        tvNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Confirm reports the finished level and then dismisses, whereas cancel below
                // dismisses first and then calls onCancel.
                onConfirmListener.onConfirm(mCurrentLevel);
                dismiss();
            }
        });
        // Coins are credited as soon as the view is first created, before either button is
        // pressed; a view recreated from saved state does not credit them again. The on-screen
        // balance refresh waits for the Lottie animation to end.
        if (savedInstanceState == null)
            addCoin();
        setTranslateAnimation();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirmListener.onCancel();
            }
        });

        // The image folder is set before the composition loads so that its images resolve from
        // level_up_reward/images/.
        lav.setImageAssetsFolder("level_up_reward/images/");
        lav.setAnimation(R.raw.level_up_reward);
        // The cast needs a BaseActivity host. refreshUserCoins runs only after this single
        // playback finishes, and addCoin has already saved the new total by then.
        lav.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((BaseActivity) getActivity()).refreshUserCoins();
            }
        });
        lav.playAnimation();
        return view;
    }

    /**
     * Reads the stored balance, adds to it and writes it back: with 130 coins saved, 130 + 20 =
     * 150 is stored.
     */
    public void addCoin() {
        long userCoins = PreferenceUtil.getUserCoins(getContext());
        long totalCoins = userCoins + rewardCoin;
        PreferenceUtil.setUserCoins(getContext(), totalCoins);
    }

    /**
     * The same bob as the pass-level dialog, applied to the coin image. The Y offset runs from the
     * visible rectangle's centre to that centre minus a third of 66 dp in pixels, for 1000 ms per
     * leg, reversing forever.
     */
    public void setTranslateAnimation() {
        Rect rect = new Rect();
        ivCoin.getLocalVisibleRect(rect);
        float height = DensityUtil.dip2px(getContext(), 66);
        float fromXTranslateAnimation = rect.centerX();
        float toXTranslateAnimation = rect.centerX();
        float fromYTranslateAnimation = rect.centerY();
        float toYTranslateAnimation = rect.centerY() - height / 3;
        final TranslateAnimation shakeAnimation = new TranslateAnimation(fromXTranslateAnimation, toXTranslateAnimation, fromYTranslateAnimation, toYTranslateAnimation);
        Log.d("xx", "setCoinHintTranslateAnimation: " + rect.centerX() + " " + rect.centerX() + " " + rect.centerY() + " " + (rect.centerY() - rect.height() / 2));
        Log.d("xx", "detail: " + rect.left + " " + rect.top + " " + ivCoin.getHeight() + " " + ivCoin.getY());
        shakeAnimation.setDuration(1000);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        ivCoin.setAnimation(shakeAnimation);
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
        ivCoin.startAnimation(shakeAnimation);
    }

}
