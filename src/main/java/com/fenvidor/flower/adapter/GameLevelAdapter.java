/*
 * Feeds a RecyclerView in which each row shows eight level flowers and seven decorative ripple
 * images. Rows arrive through addItem as GameLevel arrays. On bind, handleBgAndLevel compares each
 * level number with the passed-level count read from PreferenceUtil and puts that slot into the
 * passed, current or future state. handleRandomRipple then starts a per-holder Timer that
 * reshuffles which ripples show. Tapping a slot's image or its red animation starts
 * DrawWordActivity with that slot's level number. The timer code casts the constructor's context
 * to Activity, so that context must be an Activity.
 */
package com.fenvidor.flower.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.fenvidor.flower.DrawWordActivity;
import com.fenvidor.flower.R;
import com.fenvidor.flower.bean.GameLevel;
import com.fenvidor.flower.listener.BaseClickListener;
import com.fenvidor.flower.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder back;
 * onCreateViewHolder only ever creates GameLevelViewHolder.
 */
public class GameLevelAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating, Glide, preferences and starting activities, and cast to Activity inside
     * the ripple timer.
     */
    Context mContext;
    /**
     * One entry per row. Array index i drives the views numbered i+1, so every array needs at
     * least eight entries.
     */
    List<GameLevel[]> gameLevelList = new ArrayList<>();

    public GameLevelAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.level_item, parent, false);
        return new GameLevelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameLevelViewHolder gameLevelViewHolder = (GameLevelViewHolder) holder;
        // position indexes gameLevelList directly, so a row's array must still be in the list when
        // the row is bound.
        GameLevel[] gameLevels = gameLevelList.get(position);
        handleBgAndLevel(gameLevels, gameLevelViewHolder);
        handleRandomRipple(gameLevelViewHolder);
    }

    /**
     * Restarts this holder's ripple cycle. It runs on every bind, including rebinds of recycled
     * holders.
     */
    private void handleRandomRipple(GameLevelViewHolder holder){
        // The whirlpool drawable is reloaded into all seven ripple views on each bind. After that,
        // only the timer below changes their visibility.
        Glide.with(mContext).load(R.drawable.whirlpool_4s).into(holder.giv7);
        Glide.with(mContext).load(R.drawable.whirlpool_4s).into(holder.giv6);
        Glide.with(mContext).load(R.drawable.whirlpool_4s).into(holder.giv5);
        Glide.with(mContext).load(R.drawable.whirlpool_4s).into(holder.giv4);
        Glide.with(mContext).load(R.drawable.whirlpool_4s).into(holder.giv3);
        Glide.with(mContext).load(R.drawable.whirlpool_4s).into(holder.giv2);
        Glide.with(mContext).load(R.drawable.whirlpool_4s).into(holder.giv1);
        // Every 4 seconds show one random ripple from each of the groups 1-2, 3-5 and 5-7. A
        // rebound holder's earlier timer is cancelled, so each holder runs one.
        if (holder.timer != null)
            holder.timer.cancel();
        // Each Timer runs its tasks on its own background thread, which is why view changes are
        // posted to the UI thread below.
        Timer timer = new Timer();
        holder.timer = timer;
        // With delay 1 and period 4000, the first shuffle comes about 1 ms after binding and later
        // ones every 4 seconds, each timed from the previous run's actual start.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer ends with the activity, which it would otherwise keep.
                if (((Activity) mContext).isDestroyed()) {
                    timer.cancel();
                    return;
                }
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean [] visible = new boolean[7];
                        for(int i = 0 ; i < visible.length ; i++){
                            visible[i] = false;
                        }
                        Random random = new Random();
                        // Picks index 0 or 1, so exactly one of giv1 and giv2 shows.
                        int index = random.nextInt(2);
                        visible[index] = true;

                        index = random.nextInt(3);
                        visible[index + 2] = true;

                        // The second and third groups share index 4. If both draws land there,
                        // only two ripples show: draws 1, 2 and 0 set indices 1 and 4 only,
                        // leaving giv2 and giv5 visible.
                        index = random.nextInt(3);
                        visible[index + 4] = true;

                        // visible[i] drives giv(i+1). Each view is set on every tick, so a ripple
                        // from the previous tick disappears unless it is chosen again.
                        if(visible[0]){
                            holder.giv1.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.giv1.setVisibility(View.INVISIBLE);
                        }

                        if(visible[1]){
                            holder.giv2.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.giv2.setVisibility(View.INVISIBLE);
                        }

                        if(visible[2]){
                            holder.giv3.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.giv3.setVisibility(View.INVISIBLE);
                        }

                        if(visible[3]){
                            holder.giv4.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.giv4.setVisibility(View.INVISIBLE);
                        }

                        if(visible[4]){
                            holder.giv5.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.giv5.setVisibility(View.INVISIBLE);
                        }

                        if(visible[5]){
                            holder.giv6.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.giv6.setVisibility(View.INVISIBLE);
                        }

                        if(visible[6]){
                            holder.giv7.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.giv7.setVisibility(View.INVISIBLE);
                        }

                    }
                });
            }
        }, 1, 4000);
    }

    /**
     * Sets the image folder before the animation so that any image assets it references are
     * resolved under assets/images/.
     */
    public void startRedFlowerAnimation(LottieAnimationView lottieAnimationView) {
        lottieAnimationView.setImageAssetsFolder("images/");
        lottieAnimationView.setAnimation(R.raw.scale_flower);
        lottieAnimationView.playAnimation();
    }

    /**
     * Sets each of the eight slots from one comparison against the stored passed count. A level at
     * or below it is passed, exactly one above is current, and anything higher is future. Example:
     * with passedLevel 10 and a row of levels 9 to 16, slots 1 and 2 are passed, slot 3 (level 11)
     * is current, and slots 4 to 8 are future.
     */
    private void handleBgAndLevel(GameLevel[] gameLevels, GameLevelViewHolder viewHolder) {
        int passedLevel = PreferenceUtil.getHasPassedLevel(mContext);
        // The first slot is set inline rather than through setPassedLevelResult. When passed it
        // uses passed_first_level_flower, and no level text is written for it.
        if (gameLevels[0].getLevelNum() > passedLevel) {
            if (gameLevels[0].getLevelNum() == passedLevel + 1) {
                setCurrentLevelResult(viewHolder.iv1, viewHolder.lavWhiteFlower1, viewHolder.lavRedFlower1);
            } else {
                setFutureLevelResult(viewHolder.iv1, viewHolder.lavRedFlower1, viewHolder.lavWhiteFlower1);
            }
        } else {
            viewHolder.iv1.setVisibility(View.VISIBLE);
            viewHolder.iv1.setBackgroundResource(R.drawable.passed_first_level_flower);
            // Passed levels stay replayable, so the static image takes clicks.
            viewHolder.iv1.setClickable(true);
            viewHolder.lavWhiteFlower1.setVisibility(View.INVISIBLE);
            viewHolder.lavWhiteFlower1.cancelAnimation();
            viewHolder.lavRedFlower1.setVisibility(View.INVISIBLE);
            viewHolder.lavRedFlower1.cancelAnimation();
        }

        // Slots two to eight repeat one pattern, differing only in array index and view numbers.
        if (gameLevels[1].getLevelNum() > passedLevel) {
            if (gameLevels[1].getLevelNum() == passedLevel + 1) {
                setCurrentLevelResult(viewHolder.iv2, viewHolder.lavWhiteFlower2, viewHolder.lavRedFlower2);
            } else {
                setFutureLevelResult(viewHolder.iv2, viewHolder.lavRedFlower2, viewHolder.lavWhiteFlower2);
            }
            // Non-passed slots clear their text so a recycled holder doesn't keep a number from
            // another row.
            viewHolder.tvLevelName2.setText("");
        } else {
            setPassedLevelResult(viewHolder.iv2, viewHolder.lavWhiteFlower2, viewHolder.lavRedFlower2);
            // Appending "" makes the number a String. setText with a bare int would be read as a
            // string resource id.
            viewHolder.tvLevelName2.setText(gameLevels[1].getLevelNum() + "");
        }

        if (gameLevels[2].getLevelNum() > passedLevel) {
            if (gameLevels[2].getLevelNum() == passedLevel + 1) {
                setCurrentLevelResult(viewHolder.iv3, viewHolder.lavWhiteFlower3, viewHolder.lavRedFlower3);
            } else {
                setFutureLevelResult(viewHolder.iv3, viewHolder.lavRedFlower3, viewHolder.lavWhiteFlower3);
            }
            viewHolder.tvLevelName3.setText("");
        } else {
            setPassedLevelResult(viewHolder.iv3, viewHolder.lavWhiteFlower3, viewHolder.lavRedFlower3);
            viewHolder.tvLevelName3.setText(gameLevels[2].getLevelNum() + "");
        }

        if (gameLevels[3].getLevelNum() > passedLevel) {
            if (gameLevels[3].getLevelNum() == passedLevel + 1) {
                setCurrentLevelResult(viewHolder.iv4, viewHolder.lavWhiteFlower4, viewHolder.lavRedFlower4);
            } else {
                setFutureLevelResult(viewHolder.iv4, viewHolder.lavRedFlower4, viewHolder.lavWhiteFlower4);
            }
            viewHolder.tvLevelName4.setText("");
        } else {
            setPassedLevelResult(viewHolder.iv4, viewHolder.lavWhiteFlower4, viewHolder.lavRedFlower4);
            viewHolder.tvLevelName4.setText(gameLevels[3].getLevelNum() + "");
        }

        if (gameLevels[4].getLevelNum() > passedLevel) {
            if (gameLevels[4].getLevelNum() == passedLevel + 1) {
                setCurrentLevelResult(viewHolder.iv5, viewHolder.lavWhiteFlower5, viewHolder.lavRedFlower5);
            } else {
                setFutureLevelResult(viewHolder.iv5, viewHolder.lavRedFlower5, viewHolder.lavWhiteFlower5);
            }
            viewHolder.tvLevelName5.setText("");
        } else {
            setPassedLevelResult(viewHolder.iv5, viewHolder.lavWhiteFlower5, viewHolder.lavRedFlower5);
            viewHolder.tvLevelName5.setText(gameLevels[4].getLevelNum() + "");
        }

        if (gameLevels[5].getLevelNum() > passedLevel) {
            if (gameLevels[5].getLevelNum() == passedLevel + 1) {
                setCurrentLevelResult(viewHolder.iv6, viewHolder.lavWhiteFlower6, viewHolder.lavRedFlower6);
            } else {
                setFutureLevelResult(viewHolder.iv6, viewHolder.lavRedFlower6, viewHolder.lavWhiteFlower6);
            }
            viewHolder.tvLevelName6.setText("");
        } else {
            setPassedLevelResult(viewHolder.iv6, viewHolder.lavWhiteFlower6, viewHolder.lavRedFlower6);
            viewHolder.tvLevelName6.setText(gameLevels[5].getLevelNum() + "");
        }

        if (gameLevels[6].getLevelNum() > passedLevel) {
            if (gameLevels[6].getLevelNum() == passedLevel + 1) {
                setCurrentLevelResult(viewHolder.iv7, viewHolder.lavWhiteFlower7, viewHolder.lavRedFlower7);
            } else {
                setFutureLevelResult(viewHolder.iv7, viewHolder.lavRedFlower7, viewHolder.lavWhiteFlower7);
            }
            viewHolder.tvLevelName7.setText("");
        } else {
            setPassedLevelResult(viewHolder.iv7, viewHolder.lavWhiteFlower7, viewHolder.lavRedFlower7);
            viewHolder.tvLevelName7.setText(gameLevels[6].getLevelNum() + "");
        }

        if (gameLevels[7].getLevelNum() > passedLevel) {
            if (gameLevels[7].getLevelNum() == passedLevel + 1) {
                setCurrentLevelResult(viewHolder.iv8, viewHolder.lavWhiteFlower8, viewHolder.lavRedFlower8);
            } else {
                setFutureLevelResult(viewHolder.iv8, viewHolder.lavRedFlower8, viewHolder.lavWhiteFlower8);
            }
            viewHolder.tvLevelName8.setText("");
        } else {
            setPassedLevelResult(viewHolder.iv8, viewHolder.lavWhiteFlower8, viewHolder.lavRedFlower8);
            viewHolder.tvLevelName8.setText(gameLevels[7].getLevelNum() + "");
        }

    }

    /**
     * Shows the passed-flower image as the clickable target. It cancels both Lottie animations so
     * the hidden views stop playing.
     */
    private void setPassedLevelResult(ImageView imageView, LottieAnimationView whiteLottieView, LottieAnimationView redLottieView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.passed_level_flower);
        imageView.setClickable(true);
        whiteLottieView.setVisibility(View.INVISIBLE);
        whiteLottieView.cancelAnimation();
        redLottieView.setVisibility(View.INVISIBLE);
        redLottieView.cancelAnimation();
    }

    /**
     * Takes red before white, unlike setCurrentLevelResult; the calls in handleBgAndLevel pass
     * them in this order. The image is shown but not clickable, so a future level can't be opened
     * from it.
     */
    private void setFutureLevelResult(ImageView imageView, LottieAnimationView redLottieView, LottieAnimationView whiteLottieView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setClickable(false);
        imageView.setBackgroundResource(R.drawable.future_level_flower);
        redLottieView.setVisibility(View.INVISIBLE);
        whiteLottieView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the static image and plays two animations over the slot. The red flower becomes the
     * click target for the level to play next.
     */
    private void setCurrentLevelResult(ImageView imageView, LottieAnimationView whiteLavFlower, LottieAnimationView redLavFlower) {
        imageView.setVisibility(View.INVISIBLE);
        redLavFlower.setVisibility(View.VISIBLE);
        startRedFlowerAnimation(redLavFlower);
        // The static image is invisible in this state, so the red animation must carry the click.
        redLavFlower.setClickable(true);
        // A recycled slot may have hidden it as passed or future.
        whiteLavFlower.setVisibility(View.VISIBLE);
        whiteLavFlower.setAnimation(R.raw.many_flower2);
        whiteLavFlower.playAnimation();
    }

    /**
     * Counts rows, not levels; each row holds eight levels.
     */
    @Override
    public int getItemCount() {
        return gameLevelList.size();
    }

    /**
     * Holds the views of one row: for each of eight slots an image, a level label, a white and a
     * red animation, plus seven ripple images and the row's ripple timer.
     */
    public class GameLevelViewHolder extends RecyclerView.ViewHolder {
        TextView tvLevelName1;
        TextView tvLevelName2;
        TextView tvLevelName3;
        TextView tvLevelName4;
        TextView tvLevelName5;
        TextView tvLevelName6;
        TextView tvLevelName7;
        TextView tvLevelName8;
        ImageView iv8;
        ImageView iv7;
        ImageView iv6;
        ImageView iv5;
        ImageView iv4;
        ImageView iv3;
        ImageView iv2;

        ImageView iv1;
        LottieAnimationView lav1;
        LottieAnimationView lav2;
        LottieAnimationView lavWhiteFlower1;
        LottieAnimationView lavWhiteFlower2;
        LottieAnimationView lavWhiteFlower3;
        LottieAnimationView lavWhiteFlower4;
        LottieAnimationView lavWhiteFlower5;
        LottieAnimationView lavWhiteFlower6;
        LottieAnimationView lavWhiteFlower7;
        LottieAnimationView lavWhiteFlower8;
        LottieAnimationView lavRedFlower1;
        LottieAnimationView lavRedFlower2;
        LottieAnimationView lavRedFlower3;
        LottieAnimationView lavRedFlower4;
        LottieAnimationView lavRedFlower5;
        LottieAnimationView lavRedFlower6;
        LottieAnimationView lavRedFlower7;
        LottieAnimationView lavRedFlower8;
        ImageView giv1;
        ImageView giv2;
        ImageView giv3;
        ImageView giv4;
        ImageView giv5;
        ImageView giv6;
        ImageView giv7;
        /**
         * The timer currently shuffling this holder's ripples. handleRandomRipple replaces it on
         * each bind and cancels the old one.
         */
        Timer timer;

        /**
         * Views are looked up once per holder, and the click listeners are attached here once
         * rather than on each bind.
         */
        public GameLevelViewHolder(View itemView) {
            super(itemView);
            iv8 = itemView.findViewById(R.id.iv8);
            iv7 = itemView.findViewById(R.id.iv7);
            iv6 = itemView.findViewById(R.id.iv6);
            iv5 = itemView.findViewById(R.id.iv5);
            iv4 = itemView.findViewById(R.id.iv41);
            iv3 = itemView.findViewById(R.id.iv3);
            iv2 = itemView.findViewById(R.id.iv2);
            iv1 = itemView.findViewById(R.id.iv1);
            lav1 = itemView.findViewById(R.id.lav1);
            lav2 = itemView.findViewById(R.id.lav2);
            lavWhiteFlower1 = itemView.findViewById(R.id.av_flower1);
            lavWhiteFlower2 = itemView.findViewById(R.id.av_flower2);
            lavWhiteFlower3 = itemView.findViewById(R.id.av_flower3);
            lavWhiteFlower4 = itemView.findViewById(R.id.av_flower4);
            lavWhiteFlower5 = itemView.findViewById(R.id.av_flower5);
            lavWhiteFlower6 = itemView.findViewById(R.id.av_flower6);
            lavWhiteFlower7 = itemView.findViewById(R.id.av_flower7);
            lavWhiteFlower8 = itemView.findViewById(R.id.av_flower8);
            lavRedFlower1 = itemView.findViewById(R.id.lav_red_scale1);
            lavRedFlower2 = itemView.findViewById(R.id.lav_red_scale2);
            lavRedFlower3 = itemView.findViewById(R.id.lav_red_scale3);
            lavRedFlower4 = itemView.findViewById(R.id.lav_red_scale4);
            lavRedFlower5 = itemView.findViewById(R.id.lav_red_scale5);
            lavRedFlower6 = itemView.findViewById(R.id.lav_red_scale6);
            lavRedFlower7 = itemView.findViewById(R.id.lav_red_scale7);
            lavRedFlower8 = itemView.findViewById(R.id.lav_red_scale8);
            tvLevelName8 = itemView.findViewById(R.id.tv_level8);
            tvLevelName7 = itemView.findViewById(R.id.tv_level7);
            tvLevelName6 = itemView.findViewById(R.id.tv_level6);
            tvLevelName5 = itemView.findViewById(R.id.tv_level5);
            tvLevelName4 = itemView.findViewById(R.id.tv_level4);
            tvLevelName3 = itemView.findViewById(R.id.tv_level3);
            tvLevelName2 = itemView.findViewById(R.id.tv_level2);
            tvLevelName1 = itemView.findViewById(R.id.tv_level1);
            giv7 = itemView.findViewById(R.id.iv_gif7);
            giv6 = itemView.findViewById(R.id.iv_gif6);
            giv5 = itemView.findViewById(R.id.iv_gif5);
            giv4 = itemView.findViewById(R.id.iv_gif4);
            giv3 = itemView.findViewById(R.id.iv_gif3);
            giv2 = itemView.findViewById(R.id.iv_gif2);
            giv1 = itemView.findViewById(R.id.iv_gif1);


            // The level is read at click time through getLayoutPosition, so a recycled holder
            // opens the level of the row it now shows. Navigation happens when BaseClickListener
            // calls onMusicIsOver.
            lavRedFlower1.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[0].getLevelNum());
                }
            });

            // The static image and the red animation of a slot open the same level. Which of them
            // takes the click depends on the state set by handleBgAndLevel.
            iv1.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[0].getLevelNum());
                }
            });

            lavRedFlower2.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[1].getLevelNum());
                }
            });

            iv2.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[1].getLevelNum());
                }
            });

            lavRedFlower3.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[2].getLevelNum());
                }
            });

            iv3.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[2].getLevelNum());
                }
            });

            lavRedFlower4.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[3].getLevelNum());
                }
            });

            iv4.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[3].getLevelNum());
                }
            });

            lavRedFlower5.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[4].getLevelNum());
                }
            });

            iv5.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[4].getLevelNum());
                }
            });

            lavRedFlower6.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[5].getLevelNum());
                }
            });

            iv6.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[5].getLevelNum());
                }
            });

            lavRedFlower7.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[6].getLevelNum());
                }
            });

            iv7.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[6].getLevelNum());
                }
            });

            lavRedFlower8.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[7].getLevelNum());
                }
            });

            // Slot eight reads index 7, the highest index any row array must hold.
            iv8.setOnClickListener(new BaseClickListener(mContext) {
                @Override
                public void onMusicIsOver() {
                    jumpActivity(gameLevelList.get(getLayoutPosition())[7].getLevelNum());
                }
            });
        }
    }

    /**
     * Notifies the RecyclerView at once, so every row disappears from the list.
     */
    public void clearItems() {
        gameLevelList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only appends. No notify call is made here, so the list is not redrawn until one happens
     * elsewhere.
     */
    public void addItem(GameLevel[] gameLevels) {
        gameLevelList.add(gameLevels);
    }

    /**
     * Passes the level number under the "level" key in the extras bundle.
     */
    private void jumpActivity(int level) {
        Intent intent = new Intent();
        intent.setClass(mContext, DrawWordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
