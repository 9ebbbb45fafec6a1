/*
 * Lays out a crossword-style grid of letter boxes from a list of word placements, sizes it to fit
 * the view, draws it, and reveals letters with short animations as words are guessed or hints are
 * used. The host must call setLetterGroupList, and when needed setHasBeenGuessedList and
 * setGameOverListener, before layout. The view's context must be a DrawWordActivity, because the
 * view casts to it and shares the grid, the butterfly lists and button state with it. Each
 * onLayout rebuilds the grid in boxMap, restores revealed cells, places butterflies on reward
 * levels and computes pixel positions. onDraw draws either boxMap directly or the per-cell
 * animation state in mBubbleMap, chosen by playAnimation, and game-over checks run after static
 * draws and after the word-entry animation.
 */
package com.fenvidor.flower.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.fenvidor.flower.DrawWordActivity;
import com.fenvidor.flower.R;
import com.fenvidor.flower.bean.BubbleTextStruct;
import com.fenvidor.flower.bean.LetterBox;
import com.fenvidor.flower.bean.LetterGroup;
import com.fenvidor.flower.util.BitmapUtil;
import com.fenvidor.flower.util.DensityUtil;
import com.fenvidor.flower.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RectView extends View {


    /**
     * Grid size in cells: maxH is the column count and maxV the row count, both recomputed from
     * the word placements in initBoxRect.
     */
    int maxH = 0;
    int maxV = 0;
    /**
     * Cell side and gap in pixels start from DensityUtil.dip2px of 74 and 7; fitBoxesToView
     * shrinks the side and sets the gap to a quarter of it. startX and startY are the pixel
     * position of the grid's top-left cell.
     */
    int boxWidth = DensityUtil.dip2px(getContext(), 74);
    int padding = DensityUtil.dip2px(getContext(), 7);
    int startX = 0;
    int startY = 0;

    /**
     * Once this is true, drawBoxes and the end of the bubble animation skip the game-over check.
     */
    private boolean gameIsOver;

    private GameOverListener gameOverListener;

    Paint boxPaint;
    Paint letterPaint;
    Paint bitmapPaint;

    Context context;

    private boolean isRewardLevel;

    /**
     * Cell grid indexed as [row][column], that is [y][x] of a LetterGroup; it is rebuilt with new
     * LetterBox objects on every layout.
     */
    LetterBox[][] boxMap;
    LetterBox[][] hasGuessedMap;
    private List<LetterGroup> hasBeenGuessedList;

    private List<LetterGroup> letterGroupList;
    List<String> butterFlyWordList;
    List<LetterGroup> butterFlyLGList;
    List<LetterBox> butterFlyLBList;
    /**
     * Animation state of each drawn cell, keyed by the hash code of a throwaway Spring made for
     * that cell. Each animator's update listener looks up its own entry, and drawBoxes draws every
     * entry while playAnimation is true.
     */
    private Map<Integer, BubbleTextStruct> mBubbleMap;

    /**
     * Chooses the drawing mode: true draws from mBubbleMap, false draws boxMap and runs the
     * game-over check.
     */
    private boolean playAnimation;

    /**
     * Word whose letters the entering and repeat animations show; modifyShowLetter sets it before
     * those animations are built.
     */
    private LetterGroup currentAnimationLetterGroup;

    private SpringSystem mSpringSystem;
    private SpringConfig mSpringConfig;

    /**
     * butterFlyBitmap is the image as decoded at layout, and resizedBitmap is that image scaled to
     * one cell, which is the one drawn.
     */
    Bitmap resizedBitmap;
    Bitmap butterFlyBitmap;

    Bitmap boxGroupBitmap;


    /**
     * Rebuilds all grid state on each layout pass, in an order the steps depend on. Cells are
     * created and sized first, then initAnimation clears them. Revealed cells are then restored
     * from the activity's copy and from hasBeenGuessedList, and butterflies are placed only on
     * reward levels. setLetterBoxData runs last because it computes letter positions only for
     * cells already marked as revealed. Animation mode is switched off so the next draw shows the
     * rebuilt grid.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d("gggg", "onLayout: ");
        butterFlyBitmap = BitmapUtil.getBitmapFromXml(getContext(), R.drawable.small_butterfly);
        playAnimation = false;
        initBoxRect();

        fitBoxesToView();
        initAnimation();
        if (((DrawWordActivity) getContext()).getBoxMapCopy() != null) {
            copyBoxMap(boxMap, ((DrawWordActivity) getContext()).getBoxMapCopy());
        }

        initHasGuessedLetter();

        if (isRewardLevel) {
            generateRandomButterFly();
        }
        setLetterBoxData();
        Log.d("ooo", "size: " + hasBeenGuessedList.size());

    }


    /**
     * Picks three distinct words to carry a butterfly on a reward level and marks one cell of
     * each. On first run the words are chosen at random and saved to preferences as a comma-joined
     * string. Later runs split that string and take every group whose word matches, so a word that
     * appears in two groups marks both. For each chosen group a random letter is redrawn until its
     * cell is not shared with another word. Both the group list and the marked cells go to the
     * activity, and the butterfly bitmap is scaled for drawing.
     */
    private void generateRandomButterFly() {
        String remainButterflyLGString;
        butterFlyWordList = new ArrayList<>();
        butterFlyLGList = new ArrayList<>();
        remainButterflyLGString = PreferenceUtil.getRemainButterflyLG(context);
        if (TextUtils.isEmpty(remainButterflyLGString)) {
            List<Integer> group = new ArrayList<>();
            StringBuffer wordStringBuffer = new StringBuffer();
            // Each pick is redrawn until it is an index not yet used, so the chosen groups differ.
            for (int i = 0; i < 3; i++) {
                Random random = new Random();
                int index = random.nextInt(letterGroupList.size());
                while (group.contains(index)) {
                    index = random.nextInt(letterGroupList.size());
                }
                group.add(index);
                LetterGroup l = letterGroupList.get(index);
                wordStringBuffer.append(l.getWord()).append(","); // 拼接用于保存在本地
                butterFlyWordList.add(l.getWord());
                butterFlyLGList.add(l);
            }
            saveButterFlyToPreference(wordStringBuffer);
        }
        else {
            // The saved form is the words joined by commas with no trailing comma, as written by
            // saveButterFlyToPreference; for example "CAT,DOG,SUN" gives three words.
            String[] strings = remainButterflyLGString.split(",");
            List<String> wordList = new ArrayList<>(Arrays.asList(strings));
            for (int i = 0; i < wordList.size(); i++) {
                butterFlyWordList.add(wordList.get(i));
            }

            for (int j = 0; j < butterFlyWordList.size(); j++) {
                String s = butterFlyWordList.get(j);
                for (int i = 0; i < letterGroupList.size(); i++) {
                    LetterGroup l = letterGroupList.get(i);
                    if (s.equals(l.getWord())) {
                        butterFlyLGList.add(l);
                    }
                }
            }
        }

        ((DrawWordActivity) context).setButterFlyLGList(butterFlyLGList);


        butterFlyLBList = new ArrayList<>();
        for (int i = 0; i < butterFlyLGList.size(); i++) {
            LetterGroup lg = butterFlyLGList.get(i);
            Random random = new Random();
            int butterflyLetterIndex = random.nextInt(lg.getWord().length());
            // Retrying until the cell is not shared keeps the butterfly on a cell that belongs to
            // this word only.
            while (boxIsOverlapping(butterflyLetterIndex, lg)) {
                butterflyLetterIndex = random.nextInt(lg.getWord().length());
            }
            int currentX = lg.getX();
            int currentY = lg.getY();
            // Only "H" is handled as horizontal; any other orientation is stepped down the rows.
            if (lg.getOrientation().equals("H")) {
                boxMap[currentY][currentX+butterflyLetterIndex].setWillShowButterFly(true);
                boxMap[currentY][currentX+butterflyLetterIndex].setWord(lg.getWord());
                butterFlyLBList.add(boxMap[currentY][currentX+butterflyLetterIndex]);

            }
            else {
                boxMap[currentY+butterflyLetterIndex][currentX].setWillShowButterFly(true);
                boxMap[currentY+butterflyLetterIndex][currentX].setWord(lg.getWord());
                butterFlyLBList.add(boxMap[currentY+butterflyLetterIndex][currentX]);
            }
        }
        ((DrawWordActivity) context).setButterFlyLBList(butterFlyLBList);

        // Scales the butterfly to one box. Example: a 100x80 bitmap with boxWidth 150 gives scales
        // of 1.5 by 1.875. This uses boxWidth after fitBoxesToView has shrunk it.
        int bmpWidth = butterFlyBitmap.getWidth();
        int bmpHeight = butterFlyBitmap.getHeight();
        int newWidth = boxWidth;
        int newHeight = boxWidth;
        float scaleWidth = (float) newWidth / bmpWidth;
        float scaleHeight = (float) newHeight / bmpHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        resizedBitmap = Bitmap.createBitmap(butterFlyBitmap, 0,0,bmpWidth,bmpHeight,matrix,true);
    }

    /**
     * Drops the trailing comma left by the join loop before storing, so "CAT,DOG,SUN," is saved as
     * "CAT,DOG,SUN".
     */
    private void saveButterFlyToPreference(StringBuffer wordStringBuffer) {
        wordStringBuffer.deleteCharAt(wordStringBuffer.toString().length() - 1);
        Log.d("xxx", "saveButterFlyToPreference: " + wordStringBuffer);
        PreferenceUtil.setRemainButterflyLG(context, wordStringBuffer.toString());
    }

    /**
     * Returns the overlapping flag of the cell that holds letter letterIndex of the group,
     * stepping right for "H" and down otherwise. initBoxRect set that flag on cells written by
     * more than one word.
     */
    private boolean boxIsOverlapping(int letterIndex, LetterGroup lg) {
        int currentX = lg.getX();
        int currentY = lg.getY();
        if (lg.getOrientation().equals("H")) {
            if (boxMap[currentY][currentX+letterIndex].isOverlapping()) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            if (boxMap[currentY+letterIndex][currentX].isOverlapping()) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Copies revealed flags from the activity's saved grid into the freshly built one. It only
     * sets flags and never clears them. Both grids are read over maxV rows by maxH columns, so the
     * saved grid must be at least that large.
     */
    private void copyBoxMap(LetterBox[][] boxMap, LetterBox[][] boxMapCopy) {
        for (int v = 0; v < maxV; v++) {
            for (int h = 0; h < maxH; h++) {
                if (boxMapCopy[v][h].isWillShowLetter()) {
                    boxMap[v][h].setWillShowLetter(true);
                }
            }
        }
    }

    /**
     * Marks every cell of each already-guessed word as revealed, walking right from (x, y) for "H"
     * and down for "V"; other orientations are skipped.
     */
    private void initHasGuessedLetter() {
        for (int i = 0; i < hasBeenGuessedList.size(); i++) {
            LetterGroup lg = hasBeenGuessedList.get(i);
            if (lg.getOrientation().equals("H")) {
                int startX = lg.getX();
                int startY = lg.getY();
                for (int j = 0; j < lg.getWord().length(); j++) {
                    boxMap[startY][startX+j].setWillShowLetter(true);
                }
            }
            if (lg.getOrientation().equals("V")) {
                int startX = lg.getX();
                int startY = lg.getY();
                for (int j = 0; j < lg.getWord().length(); j++) {
                    boxMap[startY+j][startX].setWillShowLetter(true);
                }
            }
        }
    }


    /**
     * Derives the grid size and fills boxMap from the word placements. Columns come from the end
     * column of "H" and "HB" groups and rows from the end row of "V" and "VB" groups, but only "H"
     * and "V" groups write letters into cells. Example: "CAT" as H at (0,1) and "BAT" as V at
     * (1,0) give maxH 3 and maxV 3. CAT writes cell [1][1] first, so BAT finds isShow already 1
     * there and marks it overlapping. Every written cell must lie inside those bounds, or the
     * array index throws.
     */
    private void initBoxRect() {
        // These are reset because fitBoxesToView shrinks boxWidth. Without the reset, each later
        // layout pass would start from the previously shrunk width.
        maxH = 0;
        maxV = 0;
        boxWidth = DensityUtil.dip2px(getContext(), 74);
        padding = DensityUtil.dip2px(getContext(), 7);
        startX = 0;
        startY = 0;
        // After the reset above both are zero, so this branch runs on every call.
        if (maxH == 0 || maxV == 0) {
            for (int i = 0; i < letterGroupList.size(); i++) {
                LetterGroup letterGroup = letterGroupList.get(i);
                if (letterGroup.getOrientation().equals("H") || letterGroup.getOrientation().equals("HB")) {
                    int hMax = letterGroup.getX() + letterGroup.getWord().length();
                    if (hMax > maxH) {
                        maxH = hMax;
                    }
                }
                if (letterGroup.getOrientation().equals("V") || letterGroup.getOrientation().equals("VB")) {
                    int vMax = letterGroup.getY() + letterGroup.getWord().length();
                    if (vMax > maxV) {
                        maxV = vMax;
                    }
                }
            }

            //初始化boxMap里的数据
            boxMap = new LetterBox[maxV][maxH];
            // Every cell starts hidden (isShow 0) and unshared; cells that no word writes stay
            // hidden and have no letter.
            for (int h = 0; h < maxH; h++) {
                for (int v = 0; v < maxV; v++) {
                    LetterBox l = new LetterBox();
                    l.setIsShow(0);
                    l.setOverlapping(false);
                    boxMap[v][h] = l;
                }
            }

            for (int i = 0; i < letterGroupList.size(); i++) {
                LetterGroup letterGroup = letterGroupList.get(i);
                int currentX = letterGroup.getX();
                int currentY = letterGroup.getY();
                if (letterGroup.getOrientation().equals("H")) {
                    for (int j = 0; j < letterGroup.getWord().length(); j++) {
                        if (boxMap[currentY][currentX+j].getIsShow() == 1) {
                            boxMap[currentY][currentX+j].setOverlapping(true);
                        }
                        // A later word overwrites a shared cell's letter, so crossing words must
                        // agree on it.
                        boxMap[currentY][currentX+j].setIsShow(1);
                        String letter = Character.toString(letterGroup.getWord().charAt(j));
                        boxMap[currentY][currentX+j].setLetter(letter);
                    }
                }
                if (letterGroup.getOrientation().equals("V")) {
                    for (int j = 0; j < letterGroup.getWord().length(); j++) {
                        if (boxMap[currentY+j][currentX].getIsShow() == 1) {
                            boxMap[currentY+j][currentX].setOverlapping(true);
                        }
                        boxMap[currentY+j][currentX].setIsShow(1);
                        String letter = Character.toString(letterGroup.getWord().charAt(j));
                        boxMap[currentY+j][currentX].setLetter(letter);
                    }
                }
            }
        }
    }

    /**
     * Clears the bubble map and the revealed flag of every cell. It must run after initBoxRect,
     * because it walks boxMap by the new bounds, and before revealed cells are restored.
     */
    private void initAnimation() {
        mBubbleMap = new HashMap<>();

        for (int i = 0; i < maxV; i++) {
            for (int j = 0; j < maxH; j++) {
                boxMap[i][j].setWillShowLetter(false);
            }
        }
    }


    /**
     * Gives every word cell its pixel position by stepping boxWidth plus padding per column and
     * per row from (startX, startY). Positions advance past hidden cells too, so gaps in the grid
     * keep their space. Letter anchors are stored only for revealed cells, so this must run again
     * after any cell is revealed. Example: startX 24, boxWidth 172 and padding 43 put column 2 at
     * x = 24 + 2*215 = 454.
     */
    private void setLetterBoxData() {
        Log.d("ooo", "size: " + hasBeenGuessedList.size());
        boxPaint.setStrokeWidth(3);
        int xData = startX;
        int yData = startY;
        for (int v = 0; v < maxV; v++) {
            for (int h = 0; h < maxH; h++) {
                if (boxMap[v][h].getIsShow() == 1) {
                    //字母格子数据
                    boxMap[v][h].setBoxLeft(xData);
                    boxMap[v][h].setBoxTop(yData);
                    //小格子里的字母的数据
                    if (boxMap[v][h].isWillShowLetter()) {
                        Rect textBounds = new Rect();
                        letterPaint.setTextSize(boxWidth * 0.9f);
                        letterPaint.getTextBounds(boxMap[v][h].getLetter(), 0, 1, textBounds);
                        // letterPaint is centre-aligned, so letterX is the cell's horizontal
                        // centre. letterY is the baseline, placed half the glyph height below the
                        // cell's vertical centre so the glyph sits centred.
                        boxMap[v][h].setLetterX(boxWidth / 2 + xData);
                        boxMap[v][h].setLetterY(boxWidth / 2 + yData + textBounds.height() / 2);
                    }
                }
                xData = xData + boxWidth + padding;
            }
            xData = startX;
            yData = yData + boxWidth + padding;
        }

        Log.d("gggg", "setLetterBoxData: " + boxMap + " " +boxWidth);
    }


    /**
     * Builds the entering animation for one cell of the guessed word. The letter comes from
     * currentAnimationLetterGroup at correctIndex rather than from the cell. setBubbleAnimation
     * counts the group's cells in row-major order, which matches the word's letter order: left to
     * right for "H" and top to bottom for "V".
     */
    private Animator startBubbleEnterAnimSpring(final LetterBox letterBox, final int correctIndex, long startDelay) {
        if (mSpringSystem == null) {
            mSpringSystem = SpringSystem.create();
        }
        if (mSpringConfig == null) {
            // Tension 弹性     Friction 摩擦力
            mSpringConfig = new SpringConfig(300, 10);
        }

        final Spring spring = mSpringSystem.createSpring();

        BubbleTextStruct bubbleTextStruct = new BubbleTextStruct();
        bubbleTextStruct.text = "" + currentAnimationLetterGroup.getWord().charAt(correctIndex);

        Log.d("xxx", getWidth() + " " + getHeight());

        float letterXPara = letterBox.getLetterX();
        float letterYPara = letterBox.getLetterY();
        float boxLeftPara = letterBox.getBoxLeft();
        float boxTopPara = letterBox.getBoxTop();

        bubbleTextStruct.letterPoint = new PointF(letterXPara, letterYPara);
        bubbleTextStruct.boxPoint = new PointF(boxLeftPara, boxTopPara);
        bubbleTextStruct.hasBeenGuessed = letterBox.isWillShowLetter();
        bubbleTextStruct.boxWidth = boxWidth;

        // The spring is used only as a key that links this struct to its animator, so it leaves
        // the spring system at once; else the system would keep every spring made.
        mBubbleMap.put(spring.hashCode(), bubbleTextStruct);
        spring.destroy();
        return buildBoxScaleAnim(startDelay, spring, boxLeftPara, boxTopPara);
    }


    /**
     * Shrinks the cell to nothing and grows it back over 600 ms after startDelay, with scale s
     * going 1, 0, 1. The box stays centred because its corner is offset by half the lost width,
     * and the baseline is recomputed from the scaled glyph. Example: boxWidth 172 and s 0.5 give
     * width 86, a corner offset of 43 and text size (int)(172*0.9*0.5) = 77. letterPoint.x is left
     * as is because the centre does not move.
     */
    private Animator buildBoxScaleAnim(long startDelay, final Spring animatorSpring, final float boxLeft, final float boxTop) {
        PropertyValuesHolder textSizeHolder = PropertyValuesHolder.ofKeyframe("text_size", Keyframe.ofFloat(0f, 1), Keyframe.ofFloat(0.5f, 0), Keyframe.ofFloat(1f, 1));
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, textSizeHolder);
        objectAnimator.setDuration(600);
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BubbleTextStruct bubbleTextStruct = mBubbleMap.get(animatorSpring.hashCode());
                // A null entry means a newer animation set or a layout cleared the map, so there
                // is nothing to update.
                if (bubbleTextStruct != null) {
                    bubbleTextStruct.boxWidth = boxWidth * (float) animation.getAnimatedValue("text_size");
                    bubbleTextStruct.boxPoint.x = boxLeft + (boxWidth / 2f) * (1 - (float) animation.getAnimatedValue("text_size"));
                    bubbleTextStruct.boxPoint.y = boxTop + (boxWidth / 2f) * (1 - (float) animation.getAnimatedValue("text_size"));
                    bubbleTextStruct.textSize = (int) (boxWidth * 0.9 * (float) animation.getAnimatedValue("text_size"));
                    Rect textBounds = new Rect();
                    letterPaint.setTextSize(bubbleTextStruct.textSize);
                    letterPaint.getTextBounds(bubbleTextStruct.text, 0, 1, textBounds);
                    bubbleTextStruct.letterPoint.y = bubbleTextStruct.boxPoint.y + (bubbleTextStruct.boxWidth / 2f) + (textBounds.height() / 2f);
                    invalidate();
                }
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        return objectAnimator;
    }


    /**
     * Takes the bitmap from BoxGroupBitmapFactory and scales it by 1.2 in each direction without
     * filtering; for example, 500 by 300 becomes 600 by 360.
     */
    private void createBoxGroupBitmap() {
        BoxGroupBitmapFactory boxGroupBitmapFactory = new BoxGroupBitmapFactory(getContext());
        boxGroupBitmap = boxGroupBitmapFactory.getBitmap();
        int newWidth = (int) (boxGroupBitmap.getWidth() * 1.2f);
        int newHeight = (int) (boxGroupBitmap.getHeight() * 1.2f);
        boxGroupBitmap = Bitmap.createScaledBitmap(boxGroupBitmap, newWidth, newHeight, false);

    }


    /**
     * Chooses the cell size and grid origin so the grid is centred in the view with at least 24 px
     * on the left and 4 px on top. The size is cut one pixel at a time, with the gap at a quarter
     * of the size, until both margins hold. Example: for a view of 1080 by 1200 with maxH 5 and
     * maxV 4, boxWidth 172 and gap 43 give startX = 540 - 86 - 2*215 = 24 and startY = 600 - 21 -
     * 172 - 215 = 192, so the loop stops there. It reads getWidth and getHeight, so it needs a
     * laid-out view.
     */
    private void fitBoxesToView() {

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        int remainingWidth;

        Log.d("gggg", "onLayout: W:" + getWidth() + "   h:" + getHeight());

        int previousWidth = boxWidth;
        // initBoxRect leaves startX and startY at zero, so after it this loop always runs and the
        // width drops by at least one pixel.
        if (startX < 24 || startY < 4) {
            int p;
            while (true) {
                boxWidth = previousWidth - 1;
                p = boxWidth / 4;
                // With an odd count the middle cell sits on the view's centre. With an even count
                // the centre falls in the gap between the two middle cells, hence the half gap.
                if (maxH % 2 == 1) {
                    startX = centerX - boxWidth / 2 - (maxH / 2) * (boxWidth + p);
                } else {
                    startX = centerX - p / 2 - boxWidth - (maxH / 2 - 1) * (boxWidth + p);
                }
                if (maxV % 2 == 1) {
                    startY = centerY - boxWidth / 2 - (maxV / 2) * (boxWidth + p);
                } else {
                    startY = centerY - p / 2 - boxWidth - (maxV / 2 - 1) * (boxWidth + p);
                }
                if (startX >= 24 && startY >= 4) {
                    break;
                }
                previousWidth = boxWidth;
            }
            // previousWidth still holds the width from the previous pass, so this restores the
            // first width that passed the margin test.
            boxWidth = previousWidth - 1;
            padding = boxWidth / 4;
        }
        if (maxH % 2 == 1) {
            startX = centerX - boxWidth / 2 - (maxH / 2) * (boxWidth + padding);
        } else {
            startX = centerX - boxWidth / 2 - boxWidth - (maxH/2 - 1) * (boxWidth + padding);
        }
        if (maxV % 2 == 1) {
            startY = centerY - boxWidth / 2 - (maxV / 2) * (boxWidth + padding);
        } else {
            startY = centerY - padding / 2 - boxWidth - (maxV/2 - 1) * (boxWidth + padding);
        }
        // The grid's right edge is startX + maxH*(boxWidth+padding) - padding, so this loop shifts
        // the grid right one pixel at a time until the left margin is no smaller than the right
        // one. In the example the right margin is 1080 - (24 + 1075 - 43) = 24, equal to startX,
        // so nothing moves.
        remainingWidth = getWidth() - startX;
        //startX > (getWidth() - startX) - (boxWidth + padding) * maxH + padding
        while (startX < (remainingWidth - (maxH * (boxWidth + padding))) + padding) {
            startX = startX + 1;
            remainingWidth = getWidth() - startX;
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        Log.d("gggg", "onDraw: ");
        drawBoxes(canvas);
    }


    /**
     * Draws one of two views of the grid. In animation mode each entry of mBubbleMap is a rounded
     * box at its own animated position and size. An entry with no text is a translucent box, plus
     * the butterfly if marked, and an entry with text is a yellow box with the letter. Otherwise
     * every word cell in boxMap is drawn at its stored position, revealed ones in yellow with
     * their letter.
     */
    private void drawBoxes(Canvas canvas) {
        if (playAnimation) {
            for(BubbleTextStruct bubbleTextStruct : mBubbleMap.values()) {
                float boxLeft = bubbleTextStruct.boxPoint.x;
                float boxTop = bubbleTextStruct.boxPoint.y;
                float boxWidthWhenAnim = bubbleTextStruct.boxWidth;
                RectF boxRect = new RectF(boxLeft, boxTop, (boxLeft + boxWidthWhenAnim), (boxTop + boxWidthWhenAnim));
                //没显示字母
                if (TextUtils.isEmpty(bubbleTextStruct.text)) {
                    boxPaint.setColor(Color.argb(99, 255, 255, 255));
                    // The corner radius is 18% of the current box width, so it shrinks with the
                    // box.
                    canvas.drawRoundRect(boxRect, boxWidthWhenAnim * 0.18f, boxWidthWhenAnim * 0.18f, boxPaint);
                    if (bubbleTextStruct.willShowButterFly) {
                        canvas.drawBitmap(resizedBitmap, boxLeft, boxTop, bitmapPaint);
                    }
                }
                //显示字母（动画效果）
                else {
                    boxPaint.setColor(getResources().getColor(R.color.letterBoxYellowColor));
                    canvas.drawRoundRect(boxRect, boxWidthWhenAnim * 0.18f, boxWidthWhenAnim * 0.18f, boxPaint);
                    letterPaint.setTextSize(bubbleTextStruct.textSize);
                    canvas.drawText(bubbleTextStruct.text, bubbleTextStruct.letterPoint.x, bubbleTextStruct.letterPoint.y, letterPaint);
                }
            }
        }
        //没有显示动画
        else {
            for (int v = 0; v < maxV; v++) {
                for (int h = 0; h < maxH; h++) {
                    LetterBox letterBox = boxMap[v][h];
                    Log.d("ggg", "drawBoxes: " + letterBox);
                    if (letterBox.getIsShow() == 1) {

                        RectF boxRect = new RectF(letterBox.getBoxLeft(), letterBox.getBoxTop(), letterBox.getBoxLeft() + boxWidth, letterBox.getBoxTop() + boxWidth);
                        if (letterBox.isWillShowLetter()) {
                            boxPaint.setColor(getResources().getColor(R.color.letterBoxYellowColor));
                            canvas.drawRoundRect(boxRect, boxWidth * 0.18f, boxWidth * 0.18f, boxPaint);
                            letterPaint.setTextSize(boxWidth * 0.9f);
                            canvas.drawText(letterBox.getLetter(), letterBox.getLetterX(), letterBox.getLetterY(), letterPaint);
                        } else {
                            boxPaint.setColor(Color.argb(99, 255, 255, 255));
                            canvas.drawRoundRect(boxRect, boxWidth * 0.18f, boxWidth * 0.18f, boxPaint);
                            if (letterBox.isWillShowButterFly()) {
                                canvas.drawBitmap(resizedBitmap, letterBox.getBoxLeft(), letterBox.getBoxTop(), bitmapPaint);
                            }
                        }
                    }
                }
            }


            // The check is posted, so it runs after this draw pass returns. When the grid is
            // complete, the listener is called 50 ms later. The activity's buttons are re-enabled
            // whether or not the game is over.
            if (!gameIsOver) {

                post(new Runnable() {
                    @Override
                    public void run() {
                        gameIsOver = gameIsOver(boxMap);

                        if (gameIsOver) {
                            RectView.this.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gameOverListener.gameOver();
                                }
                            }, 50);
                        }
                        ((DrawWordActivity) getContext()).setButtonClickAble(true);
                    }
                });
            }
        }

    }


    /**
     * Reveals the first hidden word cell in row-major order and stops, so each call adds at most
     * one letter; a grid with no hidden word cell is left as is.
     */
    public void addHint() {
        for (int v = 0; v < maxV; v++) {
            for (int h = 0; h < maxH; h++) {
                if (boxMap[v][h].getIsShow() == 1 && !boxMap[v][h].isWillShowLetter()) {
                    boxMap[v][h].setWillShowLetter(true);
                    return;
                }
            }
        }
    }

    /**
     * Applies one hint and shows it without animation. setLetterBoxData gives the new cell a
     * letter position before the redraw, and postInvalidate lets this be called from a thread
     * other than the UI thread.
     */
    public void setHintBox() {
        playAnimation = false;
        addHint();
        ((DrawWordActivity) getContext()).setBoxMapCopy(boxMap);
        setLetterBoxData();
        postInvalidate();
    }


    /**
     * True when every cell with a letter is revealed; cells that no word wrote have no letter and
     * are skipped. One word cell still hidden makes it false.
     */
    private boolean gameIsOver(LetterBox[][] boxMap) {
        boolean isOver = true;
        for (int v = 0; v < maxV; v++) {
            for (int h = 0; h < maxH; h++) {
                if (!TextUtils.isEmpty(boxMap[v][h].getLetter()) && !boxMap[v][h].isWillShowLetter()){
                    isOver = false;
                }
            }
        }
        return isOver;
    }


    /**
     * Draws boxGroupBitmap centred on the view; createBoxGroupBitmap must have set it first.
     */
    private void drawBoxGroupBitmap(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        int bitmapLeft = centerX-boxGroupBitmap.getWidth()/2;
        int bitmapTop = centerY-boxGroupBitmap.getHeight()/2;
        canvas.drawBitmap(boxGroupBitmap, bitmapLeft, bitmapTop, boxPaint);
    }




    /**
     * Must be called before the first layout, because onLayout builds the grid from this list; the
     * reward flag decides whether butterflies are placed.
     */
    public void setLetterGroupList(List<LetterGroup> letterGroupList, boolean isRewardLevel) {
        this.letterGroupList = letterGroupList;
        this.isRewardLevel = isRewardLevel;
    }

    /**
     * Reveals every cell of letterGroup and starts its animation. For a repeat the cells bounce in
     * place and the activity's copy of the grid is not updated; otherwise the grid goes to the
     * activity before the bubble animation. In both branches setLetterBoxData runs before the
     * animation is built, because the animations read letter positions that exist only for
     * revealed cells.
     */
    public void modifyShowLetter(LetterGroup letterGroup, boolean isRepeat) {
        currentAnimationLetterGroup = letterGroup;
        playAnimation = true;
        if (isRepeat) {
            if (letterGroup.getOrientation().equals("H")) {
                int startX = letterGroup.getX();
                int startY = letterGroup.getY();
                for (int j = 0; j < letterGroup.getWord().length(); j++) {
                    boxMap[startY][startX+j].setWillShowLetter(true);
                }
            }
            if (letterGroup.getOrientation().equals("V")) {
                    int startX = letterGroup.getX();
                    int startY = letterGroup.getY();
                    for (int j = 0; j < letterGroup.getWord().length(); j++) {
                        boxMap[startY+j][startX].setWillShowLetter(true);
                    }
            }
            setLetterBoxData();
            setRepeatAnimation(letterGroup);
        }
        else {
            if (letterGroup.getOrientation().equals("H")) {
                int startX = letterGroup.getX();
                int startY = letterGroup.getY();
                for (int j = 0; j < letterGroup.getWord().length(); j++) {
                    boxMap[startY][startX+j].setWillShowLetter(true);
                }
            }
            if (letterGroup.getOrientation().equals("V")) {
                int startX = letterGroup.getX();
                int startY = letterGroup.getY();
                for (int j = 0; j < letterGroup.getWord().length(); j++) {
                    boxMap[startY+j][startX].setWillShowLetter(true);
                }
            }
            ((DrawWordActivity) getContext()).setBoxMapCopy(boxMap);
            setLetterBoxData();
            setBubbleAnimation(letterGroup);
        }


    }



    /**
     * Bounces the group's cells while every other word cell holds still, with all animators
     * started together. mBubbleMap is cleared first so only the new entries are drawn. The
     * activity's buttons are re-enabled when the whole set ends.
     */
    private void setRepeatAnimation(LetterGroup letterGroup) {
        AnimatorSet animatorSet = new AnimatorSet();

        List<Animator> animatorList = new ArrayList<>();
        mBubbleMap.clear();

        int correctIndex = 0;
        for (int v = 0; v < maxV; v++) {
            for (int h = 0; h < maxH; h++) {
                if (boxMap[v][h].getIsShow() == 1) {
                    //插入这个单词的动画
                    if (willShowAnimation(v, h, letterGroup)) {
                        LetterBox letterBox = boxMap[v][h];
                        Animator animator = startRepeatAnimSpring(letterBox, correctIndex);
                        animatorList.add(animator);
                        correctIndex++;
                    }
                    //插入其他单词的动画
                    else {
                        if (boxMap[v][h].isWillShowLetter()) {
                            animatorList.add(startWithLetterAnimSpring(boxMap[v][h]));
                        }
                        else {
                            animatorList.add(startNoLetterAnimSpring(boxMap[v][h]));
                        }
                    }
                }
            }
        }


        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((DrawWordActivity) getContext()).setButtonClickAble(true);
            }
        });
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }


    /**
     * Builds the same kind of entry as the entering animation, but with the text already at full
     * size, since a repeat only moves the cell.
     */
    private Animator startRepeatAnimSpring(LetterBox letterBox, final int correctIndex) {
        if (mSpringSystem == null) {
            mSpringSystem = SpringSystem.create();
        }
        if (mSpringConfig == null) {
            // Tension 弹性     Friction 摩擦力
            mSpringConfig = new SpringConfig(300, 10);
        }

        final Spring spring = mSpringSystem.createSpring();

        BubbleTextStruct bubbleTextStruct = new BubbleTextStruct();
        bubbleTextStruct.text = "" + currentAnimationLetterGroup.getWord().charAt(correctIndex);
        Log.d("xxx", getWidth() + " " + getHeight());

        float letterXPara = letterBox.getLetterX();
        float letterYPara = letterBox.getLetterY();
        float boxLeftPara = letterBox.getBoxLeft();
        float boxTopPara = letterBox.getBoxTop();

        bubbleTextStruct.letterPoint = new PointF(letterXPara, letterYPara);
        bubbleTextStruct.boxPoint = new PointF(boxLeftPara, boxTopPara);
        bubbleTextStruct.hasBeenGuessed = letterBox.isWillShowLetter();
        bubbleTextStruct.textSize=  (int) (boxWidth * 0.9f);
        bubbleTextStruct.boxWidth = boxWidth;

        mBubbleMap.put(spring.hashCode(), bubbleTextStruct);
        spring.destroy();

        return buildRepeatAnim(0, spring, bubbleTextStruct.boxPoint.y, bubbleTextStruct.letterPoint.y);
    }

    /**
     * Moves the box and its letter down and back over 600 ms, with the factor going 0, 1, 0. The
     * peak offset is DensityUtil.dip2px of 7; if that gives 20 px, a factor of 0.5 moves both by
     * 10 px.
     */
    private Animator buildRepeatAnim(long startDelay, final Spring animatorSpring, final float boxTop, final float letterTop) {
        PropertyValuesHolder distanceHolder = PropertyValuesHolder.ofKeyframe("distance",Keyframe.ofFloat(0f, 0f),Keyframe.ofFloat(0.5f, 1f),Keyframe.ofFloat(1f, 0f));
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,distanceHolder);
        objectAnimator.setDuration(600);
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BubbleTextStruct bubbleTextStruct = mBubbleMap.get(animatorSpring.hashCode());
                // A newer animation or layout may have cleared the map; nothing is drawn from it then.
                if (bubbleTextStruct == null)
                    return;
                int transDistance = DensityUtil.dip2px(getContext(), 7);
                bubbleTextStruct.boxPoint.y = boxTop + (float)animation.getAnimatedValue("distance") * transDistance;
                bubbleTextStruct.letterPoint.y = letterTop + (float)animation.getAnimatedValue("distance") * transDistance;
                invalidate();
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        return objectAnimator;
    }


    /**
     * Plays the entering animation for the guessed word while other word cells hold still. Each of
     * the group's cells starts 80 ms after the one before, beginning at 80 ms, so in a four-letter
     * word the last starts at 320 ms and ends at 920 ms. If the grid is complete when the whole
     * set ends, the listener is called 50 ms later, animation mode is left and buttons are
     * re-enabled.
     */
    public void setBubbleAnimation(LetterGroup letterGroup) {
        AnimatorSet animatorSet = new AnimatorSet();

        List<Animator> animatorList = new ArrayList<>();
        mBubbleMap.clear();

        long startDelay = 0;
        int correctIndex = 0;
        for (int v = 0; v < maxV; v++) {
            for (int h = 0; h < maxH; h++) {
                if (boxMap[v][h].getIsShow() == 1) {
                    //插入这个单词的动画
                    if (willShowAnimation(v, h, letterGroup)) {
                        startDelay += 80;
                        LetterBox letterBox = boxMap[v][h];
                        Animator animator = startBubbleEnterAnimSpring(letterBox, correctIndex, startDelay);
                        animatorList.add(animator);
                        correctIndex++;
                    }
                    //插入其他格子的动画
                    else {
                        if (boxMap[v][h].isWillShowLetter()) {
                            animatorList.add(startWithLetterAnimSpring(boxMap[v][h]));
                        }
                        else {
                            animatorList.add(startNoLetterAnimSpring(boxMap[v][h]));
                        }
                    }
                }
            }
        }


        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!gameIsOver) {
                    gameIsOver = gameIsOver(boxMap);
                    if (gameIsOver) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gameOverListener.gameOver();
                                playAnimation = false;
                                ((DrawWordActivity) getContext()).setButtonClickAble(true);
                            }
                        }, 50);
                    }
                }
            }
        });
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }




    /**
     * Holding entry for a hidden cell: its empty text makes drawBoxes draw a translucent box, with
     * the butterfly when the cell carries one.
     */
    private Animator startNoLetterAnimSpring(LetterBox letterBox) {
        if (mSpringSystem == null) {
            mSpringSystem = SpringSystem.create();
        }
        if (mSpringConfig == null) {
            // Tension 弹性     Friction 摩擦力
            mSpringConfig = new SpringConfig(300, 10);
        }

        final Spring spring = mSpringSystem.createSpring();

        BubbleTextStruct bubbleTextStruct = new BubbleTextStruct();
        bubbleTextStruct.text = "";
        bubbleTextStruct.hasBeenGuessed = false;
        bubbleTextStruct.boxPoint = new PointF(letterBox.getBoxLeft(), letterBox.getBoxTop());
        bubbleTextStruct.letterPoint = new PointF(letterBox.getLetterX(), letterBox.getLetterY());
        bubbleTextStruct.boxWidth = boxWidth;
        bubbleTextStruct.willShowButterFly = letterBox.isWillShowButterFly();

        mBubbleMap.put(spring.hashCode(), bubbleTextStruct);
        spring.destroy();
        return buildNoLetterLeaveAnim(0, spring);

    }


    /**
     * Holding entry for a revealed cell of another word, drawn yellow with the cell's own letter
     * at full size.
     */
    private Animator startWithLetterAnimSpring(LetterBox letterBox) {
        if (mSpringSystem == null) {
            mSpringSystem = SpringSystem.create();
        }
        if (mSpringConfig == null) {
            // Tension 弹性     Friction 摩擦力
            mSpringConfig = new SpringConfig(300, 10);
        }

        final Spring spring = mSpringSystem.createSpring();

        BubbleTextStruct bubbleTextStruct = new BubbleTextStruct();
        bubbleTextStruct.text = letterBox.getLetter();
        bubbleTextStruct.textSize=  (int) (boxWidth * 0.9);
        bubbleTextStruct.hasBeenGuessed = true;
        bubbleTextStruct.boxPoint = new PointF(letterBox.getBoxLeft(), letterBox.getBoxTop());
        bubbleTextStruct.letterPoint = new PointF(letterBox.getLetterX(), letterBox.getLetterY());
        bubbleTextStruct.boxWidth = boxWidth;

        mBubbleMap.put(spring.hashCode(), bubbleTextStruct);
        spring.destroy();

        return buildWithLetterLeaveAnim(0, spring);
    }


    /**
     * All keyframes are 1, so the text stays full size for 700 ms, and the update listener keeps
     * redrawing the view while it runs.
     */
    private Animator buildWithLetterLeaveAnim(int index, final Spring animatorSpring) {
        PropertyValuesHolder textSizeHolder = PropertyValuesHolder.ofKeyframe("text_size", Keyframe.ofFloat(0f, 1), Keyframe.ofFloat(0.5f, 1), Keyframe.ofFloat(1f, 1));
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, textSizeHolder);
        objectAnimator.setDuration(700);
        objectAnimator.setStartDelay(0);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BubbleTextStruct bubbleTextStruct = mBubbleMap.get(animatorSpring.hashCode());
                if (bubbleTextStruct == null)
                    return;
                bubbleTextStruct.textSize = (int) (boxWidth * 0.9 * (float) animation.getAnimatedValue("text_size"));
                invalidate();
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });
        return objectAnimator;
    }


    /**
     * Runs the same constant 700 ms timeline with no listener, so the hidden cell's entry is drawn
     * unchanged for as long as the set lasts.
     */
    private Animator buildNoLetterLeaveAnim(int index, final Spring animatorSpring) {
        PropertyValuesHolder textSizeHolder = PropertyValuesHolder.ofKeyframe("text_size", Keyframe.ofFloat(0f, 1), Keyframe.ofFloat(0.5f, 1), Keyframe.ofFloat(1f, 1));
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, textSizeHolder);
        objectAnimator.setDuration(700);
        objectAnimator.setStartDelay(0);
        return objectAnimator;
    }


    /**
     * Tells whether cell (v, h) is one of letterGroup's cells, with v as row and h as column. A
     * null group, or one that is neither "H" nor "V", matches nothing.
     */
    private boolean willShowAnimation(int v, int h, LetterGroup letterGroup) {
        if (letterGroup == null) {
            return false;
        }

        List<Point> arrayList = new ArrayList<>();

        if (letterGroup.getOrientation().equals("H")) {
            int currentX = letterGroup.getX();
            int currentY = letterGroup.getY();
            for (int j = 0; j < letterGroup.getWord().length(); j++) {
                Point point = new Point(currentX+j, currentY);
                arrayList.add(point);
            }
        }
        if (letterGroup.getOrientation().equals("V")) {
            int currentX = letterGroup.getX();
            int currentY = letterGroup.getY();
            for (int j = 0; j < letterGroup.getWord().length(); j++) {
                Point point = new Point(currentX, currentY+j);
                arrayList.add(point);
            }
        }

        for (int i = 0; i < arrayList.size(); i++) {
            Point p = arrayList.get(i);
            if (v == p.y && h == p.x) {return true;}
        }

        return false;
    }


    /**
     * Must be set before the grid can complete, because both game-over paths call it without a
     * null check.
     */
    public void setGameOverListener(GameOverListener listener) {
        gameOverListener = listener;
    }

    /**
     * onLayout reads this list, so set it before layout; without a call the empty list from the
     * constructor is used.
     */
    public void setHasBeenGuessedList(List<LetterGroup> data) {
        hasBeenGuessedList = data;
    }
    public interface GameOverListener {
        void gameOver();
    }

    /**
     * The cell side after the last layout, as shrunk by fitBoxesToView.
     */
    public int getBoxWidth() {
        return boxWidth;
    }

    public RectView(Context context) {
        this(context, null);
    }

    public RectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets up the paints. Letter text is white, bold, antialiased and centre-aligned, which
     * setLetterBoxData relies on when it stores the cell centre as letterX.
     */
    public RectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        boxPaint = new Paint();
        boxPaint.setStrokeWidth(3);

        letterPaint = new Paint();
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextSize(boxWidth * 0.9f);
        letterPaint.setFakeBoldText(true);
        letterPaint.setAntiAlias(true);
        letterPaint.setTextAlign(Paint.Align.CENTER);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);


        gameIsOver = false;

        hasBeenGuessedList = new ArrayList<>();
    }

}
