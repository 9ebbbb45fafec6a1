/*
 * Plays the gift-box reward sequence. newInstance stores a box colour and a coin amount, and
 * onCreateView locks the dialog against cancelling. openBox then plays the open-box sound and
 * starts three Lottie views together, picking the box asset by colour and the number asset by
 * amount. When the coin-fly animation ends, the hosting LevelActivity is asked to reset its coins,
 * the close button appears and the dialog becomes cancelable again.
 */
package com.fenvidor.flower.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvidor.flower.LevelActivity;
import com.fenvidor.flower.R;
import com.fenvidor.flower.util.PreferenceUtil;

public class RewardGiftDialogFragment extends BaseDialogFragment {

    View view;
    LottieAnimationView lavBox;
    LottieAnimationView lavCoinNum;
    TextView tvClose;
    LottieAnimationView lavCoinFly;
    String boxColor;
    int amount;

    public static RewardGiftDialogFragment newInstance(String boxColor, int amount) {
        Bundle bundle = new Bundle();
        RewardGiftDialogFragment rewardGiftDialogFragment = new RewardGiftDialogFragment();
        bundle.putString("color", boxColor);
        bundle.putInt("amount", amount);
        rewardGiftDialogFragment.setArguments(bundle);
        return rewardGiftDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.reward_gift_dialog, container, false);
        lavBox = view.findViewById(R.id.lav_box);
        lavCoinNum = view.findViewById(R.id.lav_coin_num);
        lavCoinFly = view.findViewById(R.id.lav_coin_fly);
        tvClose = view.findViewById(R.id.tv_close);

        boxColor = getArguments().getString("color");
        amount = getArguments().getInt("amount");

        // The listener is attached before openBox starts playback, so the end of the coin-fly run
        // is caught. Only this view's end unlocks closing, and the cast needs a LevelActivity
        // host.
        lavCoinFly.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                ((LevelActivity) getActivity()).resetUserCoins();

                tvClose.setVisibility(View.VISIBLE);
                tvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                setCancelable(true);
            }
        });
        // Back press and outside taps stay disabled until the coin-fly animation ends. If boxColor
        // is none of "blue", "orange" or "pink", no animation starts, so the close button stays
        // hidden.
        setCancelable(false);
        openBox(boxColor);
        return view;
    }

    /**
     * Matches the colour with equals, so the match is case-sensitive and a null colour throws
     * NullPointerException. The sound plays before the match, whatever the colour.
     */
    private void openBox(String boxColor) {
        playMusic();
        if (boxColor.equals("blue")) {
            startBlueAnimation(lavBox, lavCoinNum, lavCoinFly);
        }
        if (boxColor.equals("orange")) {
            startOrangeAnimation(lavBox, lavCoinNum, lavCoinFly);
        }
        if (boxColor.equals("pink")) {
            startPinkAnimation(lavBox, lavCoinNum, lavCoinFly);
        }
    }

    /**
     * Plays only when the sound preference is on, the same flag that SettingDialogFragment
     * toggles. Each call creates its own MediaPlayer and releases it in the completion callback.
     */
    public void playMusic() {
        if (PreferenceUtil.getPlaySound(getContext())) {
            final MediaPlayer openBoxSound = MediaPlayer.create(getContext(), R.raw.open_box);
            openBoxSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    openBoxSound.release();
                }
            });
            openBoxSound.start();
        }
    }

    public void startBlueAnimation(LottieAnimationView lavBox, LottieAnimationView lavCoinNum, LottieAnimationView lavCoinFly) {
        // The image folder is set before setAnimation so that the images the composition refers to
        // are looked up under this asset path.
        lavBox.setImageAssetsFolder("blue_box/images/");
        lavBox.setAnimation(R.raw.blue_box);
        lavCoinNum.setImageAssetsFolder("coin_amount/images/");
        setCoinAmountAnimation(lavCoinNum);
        lavCoinFly.setImageAssetsFolder("coin_fly/images/");
        lavCoinFly.setAnimation(R.raw.coin_fly);
        lavBox.playAnimation();
        lavCoinNum.playAnimation();
        lavCoinFly.playAnimation();
    }

    public void startOrangeAnimation(LottieAnimationView lavBox, LottieAnimationView lavCoinNum, LottieAnimationView lavCoinFly) {
        lavBox.setImageAssetsFolder("orange_box/images/");
        lavBox.setAnimation(R.raw.orange_box);
        lavCoinNum.setImageAssetsFolder("coin_amount/images/");
        setCoinAmountAnimation(lavCoinNum);
        lavCoinFly.setImageAssetsFolder("coin_fly/images/");
        lavCoinFly.setAnimation(R.raw.coin_fly);
        lavBox.playAnimation();
        lavCoinNum.playAnimation();
        lavCoinFly.playAnimation();
    }

    /**
     * Picks the number animation from the amount field: 50, 150 and 250 each map to their own raw
     * file, and any other amount leaves the view without a composition set here.
     */
    private void setCoinAmountAnimation(LottieAnimationView targetLottieAnimationView) {
        switch (amount) {
            case 50:
                targetLottieAnimationView.setAnimation(R.raw.coin_50);
                break;
            case 150:
                targetLottieAnimationView.setAnimation(R.raw.coin_150);
                break;
            case 250:
                targetLottieAnimationView.setAnimation(R.raw.coin_250);
                break;
            default:
                break;
        }
    }

    public void startPinkAnimation(LottieAnimationView lavBox, LottieAnimationView lavCoinNum, LottieAnimationView lavCoinFly) {
        lavBox.setImageAssetsFolder("pink_box/images/");
        lavBox.setAnimation(R.raw.pink_box);
        lavCoinNum.setImageAssetsFolder("coin_amount/images/");
        setCoinAmountAnimation(lavCoinNum);
        lavCoinFly.setImageAssetsFolder("coin_fly/images/");
        lavCoinFly.setAnimation(R.raw.coin_fly);
        lavBox.playAnimation();
        lavCoinNum.playAnimation();
        lavCoinFly.playAnimation();
    }


}
