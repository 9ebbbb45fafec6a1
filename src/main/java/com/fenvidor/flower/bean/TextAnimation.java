/*
 * Position, rotation angle and text for one animated text item.
 */
package com.fenvidor.flower.bean;

/**
 * 文本动画的实体类
 */
public class TextAnimation {
    public float pointX;
    public float pointY;
    public float degree;
    public String text;
}
