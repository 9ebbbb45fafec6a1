/*
 * Mutable state for one letter box on the board: the box's top-left corner, where its letter is
 * drawn, the letter and the word it belongs to, and display flags for the letter, overlap and the
 * butterfly. Every field has a plain getter and setter with no checks, so callers must keep the
 * coordinates and flags consistent themselves. toString prints every field, which makes it
 * suitable for logging a whole board.
 */
package com.fenvidor.flower.bean;

/**
 * 字母框实体类
 */
public class LetterBox {
    private boolean willShowLetter; //是否显示字母进入letterBox
    /**
     * Stored as an int, not a boolean; no values are defined here, so keep whatever encoding the
     * callers already use.
     */
    private int isShow; //是否可显示该字母
    private float boxLeft;
    private float boxTop;
    private float letterX;
    private float letterY;
    private String letter;
    private String word;
    /**
     * Accessed through isOverlapping() and setOverlapping(), which drop the "is" prefix on the
     * setter side.
     */
    private boolean isOverlapping;
    private boolean willShowButterFly;

    public boolean isWillShowLetter() {
        return willShowLetter;
    }

    public void setWillShowLetter(boolean willShowLetter) {
        this.willShowLetter = willShowLetter;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public float getBoxLeft() {
        return boxLeft;
    }

    public void setBoxLeft(float boxLeft) {
        this.boxLeft = boxLeft;
    }

    public float getBoxTop() {
        return boxTop;
    }

    public void setBoxTop(float boxTop) {
        this.boxTop = boxTop;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public float getLetterX() {
        return letterX;
    }

    public void setLetterX(float letterX) {
        this.letterX = letterX;
    }

    public float getLetterY() {
        return letterY;
    }

    public void setLetterY(float letterY) {
        this.letterY = letterY;
    }

    public boolean isOverlapping() {
        return isOverlapping;
    }

    public void setOverlapping(boolean overlapping) {
        isOverlapping = overlapping;
    }

    public boolean isWillShowButterFly() {
        return willShowButterFly;
    }

    public void setWillShowButterFly(boolean willShowButterFly) {
        this.willShowButterFly = willShowButterFly;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String toString() {
        // letter and word are wrapped in single quotes, so an empty string shows as '' and a null
        // shows as 'null'.
        return "LetterBox{" +
                "willShowLetter=" + willShowLetter +
                ", isShow=" + isShow +
                ", boxLeft=" + boxLeft +
                ", boxTop=" + boxTop +
                ", letterX=" + letterX +
                ", letterY=" + letterY +
                ", letter='" + letter + '\'' +
                ", word='" + word + '\'' +
                ", isOverlapping=" + isOverlapping +
                ", willShowButterFly=" + willShowButterFly +
                '}';
    }
}
