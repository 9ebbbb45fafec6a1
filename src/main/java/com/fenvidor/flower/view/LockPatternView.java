/*
 * Lays out a word's letters on a circle inside a leaf image, lets the user drag across them to
 * spell a word, and draws a smoothed line through the chosen letters up to the finger.
 * onTouchEvent collects letters into an ordered selection and sends the running string to the
 * ResetWordListener on every event. On release it hands the finished string to the
 * HandleWordString listener, whose integer result sets the line colour in onDraw. setWordList must
 * be called before the first layout, because onLayout builds the bitmaps and then prepareAllPoint
 * reads wordList. startChangeOrderAnimation swaps in a reordered list, and while animationPlaying
 * is true onDraw draws the per-letter animation state instead of the letter points.
 */
package com.fenvidor.flower.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.fenvidor.flower.DrawWordActivity;
import com.fenvidor.flower.R;
import com.fenvidor.flower.bean.LetterPoint;
import com.fenvidor.flower.bean.TextAnimation;
import com.fenvidor.flower.util.BezierSplineUtil;
import com.fenvidor.flower.util.BitmapUtil;
import com.fenvidor.flower.util.Constant;
import com.fenvidor.flower.util.DensityUtil;
import com.fenvidor.flower.util.PreferenceUtil;
import com.fenvidor.flower.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LockPatternView extends View {


    /**
     * Letter points in wordList order, rebuilt by prepareAllPoint on every layout pass and every
     * reorder.
     */
    private List<LetterPoint> mLetterPoints = new ArrayList<LetterPoint>();
    /**
     * Letters in the order the finger reached them in the current gesture; a letter is added only
     * while NORMAL and is then set to PRESS, so it appears at most once per gesture.
     */
    private List<LetterPoint> mSelectedLetterPointList = new ArrayList<LetterPoint>();

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint;
    private Paint letterPaint;

    private Matrix mMatrix = new Matrix();

    private float mLineHeight;
    /**
     * Last touch position; generatePath uses it as the final knot, so the line trails to the
     * finger while dragging and, after release, to where the finger lifted.
     */
    private float mMoveX;
    private float mMoveY;

    /**
     * These flags are static, so every instance of this view shares them; ACTION_DOWN resets
     * isFinish and isLineState and sets isSelect to true only when the touch begins on a letter.
     */
    private static boolean isLineState = true;
    private static boolean isFinish = false;
    private static boolean isSelect = false;

    private float mLetterPointRadius;// 每个圈圈的半径

    private LetterPoint mMouseLetterPoint = new LetterPoint();

    private Bitmap mLineNormalBitmap;
    private Bitmap mLineErrorBitmap;
    private Bitmap mLineSuccessBitmap;

    private Bitmap mBitmapBigGreenLeaf;
    private Bitmap mBitmapTransparent;

    private String mPassword = "";// 所选圈圈的序号拼成的密码

    private Context mContext;

    private OnSuccessListener mListener;
    private HandleWordString handleWordStringListener;//on up
    private ResetWordListener resetWordListener;//on every touch event

    private int bigRippleCenterX, bigRippleCenterY, bigRippleRadius;//绿色圆形波纹的中心点的x y，半径

    private int bigLeafCenterX, bigLeafCenterY, bigLeafRadius;//那个大的绿色盆栽的中心点x y，半径

    private int smallRadius;//每个占个位的单词的小球的半径

    private SpringSystem mSpringSystem;
    private SpringConfig mSpringConfig;

    /**
     * Per-letter animation state keyed by the hash code of a Spring created for each letter;
     * replaced on every reorder and read by drawLetterPoint while animationPlaying is true.
     */
    private HashMap<Integer, TextAnimation> animationMap;
    private List<String> wordList;

    public LockPatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Software layer so the BlurMaskFilter on the line shadow takes effect, since mask filters
        // are not applied under hardware acceleration on older Android versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPatternView(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


        fluorecenceBitmap = BitmapUtil.getBitmapFromXml(getContext(), R.drawable.line_circle_bg_gradient);
        greenBitmap = BitmapUtil.getBitmapFromXml(getContext(), R.drawable.green_circle);
        redBitmap = BitmapUtil.getBitmapFromXml(getContext(), R.drawable.red_circle);
        whiteBitmap = BitmapUtil.getBitmapFromXml(getContext(), R.drawable.white_circle);

        mLineErrorBitmap = BitmapUtil.drawBitmapOnAnotherCenter(fluorecenceBitmap, redBitmap);
        mLineSuccessBitmap = BitmapUtil.drawBitmapOnAnotherCenter(fluorecenceBitmap, greenBitmap);
        mLineNormalBitmap = BitmapUtil.drawBitmapOnAnotherCenter(fluorecenceBitmap, whiteBitmap);

        mBitmapTransparent = BitmapUtil.getBitmapFromXml(getContext(), R.drawable.circle_transparent_bg);//每个圈圈的透明背景图片

        mBitmapBigGreenLeaf = BitmapFactory.decodeResource(getResources(), R.drawable.big_lotus_leaf);

        // The ripple is centred in the view, while the leaf is centred horizontally with its
        // centre one radius below the top, so the top of its circle lies on the view's top edge.
        bigRippleRadius = DensityUtil.dip2px(getContext(), 140);
        bigRippleCenterX = getWidth() / 2;
        bigRippleCenterY = getHeight() / 2;

        bigLeafRadius = DensityUtil.dip2px(getContext(), 125);
        bigLeafCenterX = getWidth() / 2;
        bigLeafCenterY = bigLeafRadius;

        // Must run after the bitmap loads above, since it takes the hit radius and line height
        // from them, and after setWordList, since it iterates wordList.
        prepareAllPoint();

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setAntiAlias(true);
        letterPaint = new Paint();
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextSize(DensityUtil.dip2px(getContext(), 39));
        letterPaint.setAntiAlias(true);
        letterPaint.setTextAlign(Paint.Align.CENTER);
    }

    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    Bitmap fluorecenceBitmap;
    Bitmap greenBitmap;
    Bitmap redBitmap;
    Bitmap whiteBitmap;

    {
        backgroundPaint.setColor(Color.rgb(200, 180, 180));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The line is drawn only once at least one letter is selected, and before the letters so
        // they appear on top of it.
        if (mSelectedLetterPointList.size() > 0) {
            drawBezierLine(canvas);
        }

        drawLetterPoint(canvas);

    }

    /**
     * 用贝塞尔曲线画线
     */
    private void drawBezierLine(Canvas canvas) {
        // A blurred shadow stroke is drawn first and a coloured stroke of a freshly generated,
        // identical path is drawn over it.
        Paint bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.STROKE);
        bitmapPaint.setStrokeWidth(8);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setAntiAlias(true);

        Paint shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setStrokeWidth(8);
        shadowPaint.setColor(getResources().getColor(R.color.shadow_color));
        BlurMaskFilter blur = new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID);
        shadowPaint.setMaskFilter(blur);
        shadowPaint.setAntiAlias(true);
        Path shadowLinePath = generatePath();
        canvas.drawPath(shadowLinePath, shadowPaint);

        // After release the colour follows the stored result: 0 uses failedRed, 1 successGreen, 2
        // repeatYellow, and any other value leaves only the shadow; while dragging the stroke uses
        // normalWhite.
        if (isFinish) {
            switch (result) {
                case 0://fail
                    bitmapPaint.setColor(getResources().getColor(R.color.failedRed));
                    Path failedLine = generatePath();
                    canvas.drawPath(failedLine, bitmapPaint);
                    break;

                case 1://success
                    bitmapPaint.setColor(getResources().getColor(R.color.successGreen));
                    Path successPath = generatePath();
                    canvas.drawPath(successPath, bitmapPaint);
                    break;


                case 2://repeat
                    bitmapPaint.setColor(getResources().getColor(R.color.repeatYellow));
                    Path repeatPath = generatePath();
                    canvas.drawPath(repeatPath, bitmapPaint);
                    break;
                default:
                    break;
            }
        } else {
            bitmapPaint.setColor(getResources().getColor(R.color.normalWhite));

            Path path = generatePath();
            canvas.drawPath(path, bitmapPaint);
        }
    }

    public Path generatePath() {
        // Knots are the centres of the selected letters in selection order followed by the finger
        // position, so n selected letters give n + 1 knots.
        List<PointF> ps = new ArrayList<>();
        for (int i = 0; i < mSelectedLetterPointList.size(); i++) {
            PointF p = new PointF();
            LetterPoint lp = mSelectedLetterPointList.get(i);
            p.set(lp.getX(), lp.getY());
            ps.add(p);
        }

        PointF p = new PointF();
        p.set(mMoveX, mMoveY);
        ps.add(p);


        PointF[] knots = ps.toArray(new PointF[ps.size()]);
        // The loop emits one cubicTo per element of firstControlPoints; segment i uses element i
        // of both control arrays and ends at knot i + 1, starting from the moveTo at the first
        // letter.
        PointF[][] controlPoints = BezierSplineUtil.getCurveControlPoints(knots);
        PointF[] firstControlPoints = controlPoints[0];
        PointF[] secondControlPoints = controlPoints[1];

        Path path = new Path();
        List<PointF> points = Arrays.asList(knots);
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 0; i < firstControlPoints.length; i++) {
            path.cubicTo(firstControlPoints[i].x, firstControlPoints[i].y, secondControlPoints[i].x,
                    secondControlPoints[i].y, points.get(i + 1).x, points.get(i + 1).y);
        }

        return path;
    }

    private void drawBigCircle(Canvas canvas) {

        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        int possibleSize = Math.min(width, height);


        // Draws the leaf bitmap centred on the leaf centre computed in onLayout.
        int bigCircleLeft = bigLeafCenterX - mBitmapBigGreenLeaf.getWidth() / 2;
        int bigCircleTop = bigLeafCenterY - mBitmapBigGreenLeaf.getHeight() / 2;
        canvas.drawBitmap(mBitmapBigGreenLeaf, bigCircleLeft, bigCircleTop, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event first records the touch position, which both the hit test and the line path
        // read.
        mMoveX = event.getX();
        mMoveY = event.getY();
        mMouseLetterPoint.setX(mMoveX);
        mMouseLetterPoint.setY(mMoveY);
        LetterPoint letterPoint = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture returns the previous selection to NORMAL and empties it; selection
                // is armed only if the touch lands on a letter.
                isLineState = true;
                isFinish = false;
                for (int i = 0; i < mSelectedLetterPointList.size(); i++) {
                    mSelectedLetterPointList.get(i).setState(LetterPoint.BITMAP_NORMAL);

                }
                mSelectedLetterPointList.clear();
                letterPoint = getIsSelectedPoint(mMoveX, mMoveY);
                if (letterPoint != null) {
                    isSelect = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Letters are picked up during a move only in a gesture that started on a letter.
                if (isSelect) {
                    letterPoint = getIsSelectedPoint(mMoveX, mMoveY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release ends selection and passes the spelled string to the listener; its result
                // is kept for drawBezierLine's colour, so handleWordStringListener must be set
                // before any touch reaches the view.
                isFinish = true;
                isSelect = false;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mSelectedLetterPointList.size(); i++) {
                    sb.append(mSelectedLetterPointList.get(i).getLetter());
                }
                result = handleWordStringListener.sendDrawWordString(sb);
                break;
            default:
                break;

        }
        // Only a NORMAL letter is added, and adding marks it PRESS, so crossing it again in the
        // same gesture does nothing; on ACTION_UP isSelect is already false, so nothing is added.
        if (isSelect && letterPoint != null) {
            if (letterPoint.getState() == LetterPoint.BITMAP_NORMAL) {
                letterPoint.setState(LetterPoint.BITMAP_PRESS);
                mSelectedLetterPointList.add(letterPoint);
                // The click sound needs the hosting Context to be a DrawWordActivity and plays
                // only when the sound preference is on.
                if (PreferenceUtil.getPlaySound(mContext)) {
                    ((DrawWordActivity) mContext).playMusic(Constant.CLICK);
                }
            }
        }

        // The running string is rebuilt and sent on every event, including release, so
        // resetWordListener must also be set.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mSelectedLetterPointList.size(); i++) {
            sb.append(mSelectedLetterPointList.get(i).getLetter());
        }
        resetWordListener.resetWord(sb);
        this.postInvalidate();
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * 判断当前是否选中了圈圈
     */
    private LetterPoint getIsSelectedPoint(float moveX, float moveY) {
        // Scans every letter and keeps the last one whose isWith test accepts the point within
        // mLetterPointRadius; returns null when none does.
        LetterPoint letterPoint = null;

        for (int i = 0; i < mLetterPoints.size(); i++) {

            if (mLetterPoints.get(i).isWith(mLetterPoints.get(i), moveX, moveY, mLetterPointRadius)) {
                letterPoint = mLetterPoints.get(i);
            }
        }
        return letterPoint;
    }

    /**
     * Result code from HandleWordString on the last release; drawBezierLine reads it only while
     * isFinish is true.
     */
    int result;

    private void drawLine(LetterPoint start, LetterPoint end, Canvas canvas) {

        Paint lineP = new Paint();
        lineP.setAntiAlias(true);

        int i;
        float disX = end.getX() - start.getX();
        float disY = end.getY() - start.getY();

        float nextX = start.getX();
        float nextY = start.getY();

        // The glow bitmap is stamped 100 times from start towards end, each step 1/100 of the
        // distance, so the last stamp sits at 99/100; e.g. from x = 0 to x = 200 the stamps fall
        // at 0, 2, ..., 198.
        float stepX = disX / 100;
        float stepY = disY / 100;

        for (i = 0; i < 100; i++) {
            canvas.drawBitmap(fluorecenceBitmap, nextX + stepX * i, nextY + stepY * i, lineP);
        }

        // Half the width difference between the glow and white bitmaps, added to both x and y of
        // each coloured stamp.
        float fixOffsetX = fluorecenceBitmap.getWidth() / 2 - whiteBitmap.getWidth() / 2;

        for (i = 0; i < 100; i++) {
            // After release the colour follows isSuccess; while dragging it is white.
            if (isFinish) {
                if (isSuccess) {
                    canvas.drawBitmap(greenBitmap, nextX + stepX * i + fixOffsetX, nextY + stepY * i + fixOffsetX, lineP);
                } else {
                    canvas.drawBitmap(redBitmap, nextX + stepX * i + fixOffsetX, nextY + stepY * i + fixOffsetX, lineP);
                }
            } else {
                canvas.drawBitmap(whiteBitmap, nextX + stepX * i + fixOffsetX, nextY + stepY * i + fixOffsetX, lineP);
            }
        }
    }

    private void drawLetterPoint(Canvas canvas) {
        // During a reorder the letters come from animationMap instead of the letter points, each
        // at its animated position.
        if (animationPlaying) {
            for (TextAnimation animation : animationMap.values()) {
                Rect targetRect = new Rect();
                letterPaint.getTextBounds(animation.text, 0, 1, targetRect);


                // Each letter turns by its own angle only, so the canvas is restored after it.
                canvas.save();
                canvas.rotate(animation.degree, bigLeafCenterX, bigLeafCenterY);

                // drawText's y is the baseline, so adding half the first character's bound height
                // lowers the glyph to sit centred on the point.
                canvas.drawText(animation.text, animation.pointX, animation.pointY + targetRect.height() / 2, letterPaint);
                canvas.restore();
            }
        } else {


            // Every state branch draws the letter with the same paint and the same vertical
            // centring.
            for (int i = 0; i < mLetterPoints.size(); i++) {
                if (mLetterPoints.get(i).getState() == LetterPoint.BITMAP_NORMAL) {
                    Rect targetRect = new Rect();
                    letterPaint.getTextBounds(mLetterPoints.get(i).getLetter(), 0, 1, targetRect);
                    canvas.drawText(mLetterPoints.get(i).getLetter(), mLetterPoints.get(i).getX()
                            , mLetterPoints.get(i).getY() + targetRect.height() / 2, letterPaint);
                } else if (mLetterPoints.get(i).getState() == LetterPoint.BITMAP_PRESS) {
                    Rect targetRect = new Rect();
                    letterPaint.getTextBounds(mLetterPoints.get(i).getLetter(), 0, 1, targetRect);
                    canvas.drawText(mLetterPoints.get(i).getLetter(), mLetterPoints.get(i).getX()
                            , mLetterPoints.get(i).getY() + targetRect.height() / 2, letterPaint);
                } else {

                    Rect targetRect = new Rect();
                    letterPaint.getTextBounds(mLetterPoints.get(i).getLetter(), 0, 1, targetRect);
                    canvas.drawText(mLetterPoints.get(i).getLetter(), mLetterPoints.get(i).getX()
                            , mLetterPoints.get(i).getY() + targetRect.height() / 2, letterPaint);
                }
            }

        }
    }


    public void prepareAllPoint() {
        // circleRadius keeps the letters inside the leaf, 20 px plus the small ball radius in from
        // its edge; e.g. a 250 px leaf radius and a 40 px ball radius give 190 px.
        smallRadius = DensityUtil.dip2px(getContext(), 20);
        mLetterPointRadius = mBitmapTransparent.getWidth() / 2;// 每个圈圈的半径
        mLineHeight = mLineNormalBitmap.getHeight();// 画线部分
        int circleRadius = bigLeafRadius - smallRadius - 20;//那个半径，用于计算小球的绘制xy

        mLetterPoints.clear();
        for (int i = 0; i < wordList.size(); i++) {
            // The angle step uses integer division, so with 7 letters the angles are 0, 51, 102,
            // 154 and so on rather than exact sevenths of a turn.
            int position_x = bigLeafCenterX - (int) (circleRadius * Math.sin(Util.toRadians(i * 360 / wordList.size())));
            int position_y = bigLeafCenterY - (int) (circleRadius * Math.cos(Util.toRadians(i * 360 / wordList.size())));
            LetterPoint letterPoint = new LetterPoint(position_x, position_y, wordList.get(i));
            mLetterPoints.add(letterPoint);

        }


        // Indices are 1-based strings that handleWord joins into the password. Every letter also
        // starts as NORMAL.
        int position = 1;
        for (int i = 0; i < mLetterPoints.size(); i++) {
            mLetterPoints.get(i).setIndex("" + position);
            mLetterPoints.get(i).setState(LetterPoint.BITMAP_NORMAL);
            position++;
        }

    }

    public void setWordList(List<String> wordList) {
        this.wordList = wordList;
    }

    public void startChangeOrderAnimation(List<String> newList) {
        // The old list is kept so each letter point, already placed for the new order, can start
        // its animation showing the word it held before.
        List<String> prevWordList = this.wordList;
        setWordList(newList);
        prepareAllPoint();
        prepareChangeOrderAnimation(mLetterPoints, prevWordList);
    }

    public boolean animationPlaying;

    private void prepareChangeOrderAnimation(List<LetterPoint> letterPoints, List<String> previousOrderedList) {
        // Pairs letter point i with word i of the previous list, so that list must be at least as
        // long as the new one; all the animators are played together.
        animationMap = new HashMap<>();
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < letterPoints.size(); i++) {
            Animator animator = setTextAnimation(letterPoints.get(i), previousOrderedList.get(i));
            animatorList.add(animator);
        }
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once the whole set ends, the text swap is re-armed for the next reorder, drawing
                // returns to the letter points and the activity's buttons are re-enabled; mContext
                // must be a DrawWordActivity.
                isAnimatingText = true;
                animationPlaying = false;
                ((DrawWordActivity) mContext).setButtonClickAble(true);
                ((DrawWordActivity) mContext).setChangeOrderClickAble(true);
            }
        });
        // Set before start so the next onDraw already reads animationMap rather than the letter
        // points.
        animationPlaying = true;
        animatorSet.start();

    }

    private Animator setTextAnimation(final LetterPoint point, final String newWord) {
        if (mSpringSystem == null) {
            mSpringSystem = SpringSystem.create();
        }
        if (mSpringConfig == null) {
            mSpringConfig = new SpringConfig(300, 10);
        }
        // In this method the spring serves only through its hash code, which keys this letter's
        // entry in animationMap.
        final Spring animatorSpring = mSpringSystem.createSpring();//创建spring对象
        final TextAnimation animation = new TextAnimation();
        animation.text = newWord;
        Log.d("xxx", getWidth() + " " + getHeight());
        animation.pointX = point.getX();
        animation.pointY = point.getY();
        animation.degree = 0;
        animationMap.put(animatorSpring.hashCode(), animation);

        // Progress rises from 0 to 1 by keyframe fraction 0.45, holds at 1 until 0.55 and falls
        // back to 0 at 1.0, over 1000 ms in all.
        PropertyValuesHolder progressHolder =
                PropertyValuesHolder.ofKeyframe("y",
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(0.45f, 1f),
                        Keyframe.ofFloat(0.5f, 1f),
                        Keyframe.ofFloat(0.55f, 1f),
                        Keyframe.ofFloat(1.0f, 0f));
        // A plain ValueAnimator: the value only drives the letter, not the view's own y.
        final ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(progressHolder);
        animator.setDuration(1000);


        final Rect targetRect = new Rect();
        letterPaint.getTextBounds(animation.text, 0, 1, targetRect);

        // Offsets from the letter to the leaf centre: progress p puts the text at point + offset ×
        // p and turns it 360 × p degrees, so p = 0.5 is halfway in and p = 1 is on the centre
        // after a full turn.
        final float dstX = bigLeafCenterX - point.getX();
        final float dstY = bigLeafCenterY - point.getY();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                TextAnimation textAnimation = animationMap.get(animatorSpring.hashCode());
                textAnimation.pointX = point.getX() + dstX * (float) valueAnimator.getAnimatedValue("y");
                textAnimation.pointY = point.getY() + dstY * (float) valueAnimator.getAnimatedValue("y");
                textAnimation.degree = 360 * (float) valueAnimator.getAnimatedValue("y");
                Log.d("yy", "onAnimationUpdate: " + valueAnimator.getAnimatedValue("y"));
                // Near the peak the shared isAnimatingText flag drops and the text becomes the
                // letter for the new order; because the flag is shared, once any animator crosses
                // 0.99 every other animator also swaps its text on its next update.
                if ((float) valueAnimator.getAnimatedValue("y") > 0.99f) {
                    isAnimatingText = false;
                    textAnimation.text = point.getLetter();
                }
                if (!isAnimatingText) {
                    textAnimation.text = point.getLetter();
                }
                // Each update redraws, so drawLetterPoint shows the moved and rotated text.
                LockPatternView.this.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator.cancel();
            }
        });

        return animator;
    }

    // Starts true, as after each reorder, so the first one also shows the old letters first.
    private boolean isAnimatingText = true;

    /**
     * 设置事件监听结果
     */
    public void setLockListener(OnSuccessListener listener) {
        mListener = listener;
    }

    boolean isSuccess = false;

    public void handleWord() {
        // Four or more letters form a password from their 1-based indices in selection order, e.g.
        // indices 3, 1, 4, 2 give "3142", and mListener must be set; two or three letters are
        // marked ERROR, one is reset and cleared, and zero does nothing.
        if (mSelectedLetterPointList.size() >= 4) {
            for (int i = 0; i < mSelectedLetterPointList.size(); i++) {
                mPassword += mSelectedLetterPointList.get(i).getIndex();
            }
            mListener.getStringPassword(mPassword);
            // Reset after handing it over so the next call builds from empty.
            mPassword = "";

            if (mListener.isPassword()) {
                for (int i = 0; i < mSelectedLetterPointList.size(); i++) {
                    mSelectedLetterPointList.get(i).setState(LetterPoint.BITMAP_PRESS);
                }
            } else {
                for (int i = 0; i < mSelectedLetterPointList.size(); i++) {
                    mSelectedLetterPointList.get(i).setState(LetterPoint.BITMAP_ERROR);
                }
                isLineState = false;

            }
        } else if (mSelectedLetterPointList.size() < 4 && mSelectedLetterPointList.size() > 1) {

            for (int i = 0; i < mSelectedLetterPointList.size(); i++) {

                mSelectedLetterPointList.get(i).setState(LetterPoint.BITMAP_ERROR);

            }
            isLineState = false;
        } else if (mSelectedLetterPointList.size() == 1) {
            for (int i = 0; i < mSelectedLetterPointList.size(); i++) {
                mSelectedLetterPointList.get(i).setState(LetterPoint.BITMAP_NORMAL);

            }
            clear();
        }

    }

    public void setHandleWordStringListener(HandleWordString handleWordStringListener) {
        this.handleWordStringListener = handleWordStringListener;
    }

    public void setResetWordListener(ResetWordListener resetWordListener) {
        this.resetWordListener = resetWordListener;
    }

    /**
     * 画图检测接口
     */
    public interface HandleWordString {


        /*
        * 0=单词填写有误
        * 1=正确单词
        * 2=单词重复*/

        int sendDrawWordString(StringBuffer stringBuffer);
    }

    /**
     * 密码检测接口
     */
    public interface OnSuccessListener {

        void getStringPassword(String password);

        public boolean isPassword();
    }

    public interface ResetWordListener {
        void resetWord(StringBuffer stringBuffer);
    }

    public void clear() {
        // Acts only after release; during a gesture the selection is left as it is.
        if (isFinish) {
            for (int i = 0; i < mSelectedLetterPointList.size(); i++) {
                mSelectedLetterPointList.get(i).setState(LetterPoint.BITMAP_NORMAL);
            }

            mSelectedLetterPointList.clear();
        }
    }
}
