package com.fenvidor.flower.bean;

/**
 * One letter on the circle of LockPatternView: its centre, its letter, its 1-based index as a
 * String and its drawing state.
 */
public class LetterPoint {
    public static final int BITMAP_NORMAL = 0;
    public static final int BITMAP_PRESS = 1;
    public static final int BITMAP_ERROR = 2;

    private float x;
    private float y;
    private String letter;
    private String index;
    private int state = BITMAP_NORMAL;

    public LetterPoint() {
    }

    public LetterPoint(int x, int y, String letter) {
        this.x = x;
        this.y = y;
        this.letter = letter;
    }

    /**
     * Whether (x, y) lies within radius of the point's centre.
     */
    public boolean isWith(LetterPoint point, float x, float y, float radius) {
        float dx = point.getX() - x;
        float dy = point.getY() - y;
        return dx * dx + dy * dy < radius * radius;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getLetter() {
        return letter;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
