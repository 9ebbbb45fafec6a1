/*
 * Holds one bubble word's text, box and letter positions, box width, text size, and flags for
 * butterfly display and guessed state.
 */
package com.fenvidor.flower.bean;

import android.graphics.PointF;

/**
 * 气泡文本的实体类
 */
public class BubbleTextStruct {
    public String text;
    public PointF boxPoint;
    public PointF letterPoint;
    public float boxWidth;
    public boolean willShowButterFly;//判断是否会显示蝴蝶
    public final int SIZE_BUBBLE_TEXT_SP = 80; //气泡文本的文字大小SP
    public int textSize;
    public boolean hasBeenGuessed;//标记已猜对的单词框

}
