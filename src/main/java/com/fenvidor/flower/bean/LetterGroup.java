/*
 * Plain mutable holder for one word's placement on the board plus a level number; the constructor
 * sets all five fields and each has a getter and a setter.
 */
package com.fenvidor.flower.bean;

/**
 * 一个单词在格子里的位置：x, y 是第一个格子（从 0 开始），orientation 为 "H"（从左到右）或 "V"（从上到下）
 */
public class LetterGroup {
    private int x;
    private int y;
    /**
     * Only "H" and "V" have a stated meaning, but the field and setOrientation accept any string.
     */
    private String orientation;
    private String word;
    private int level;

    /**
     * 构造方法
     *
     * @param x
     * @param y
     * @param orientation
     * @param word
     * @param level
     */
    public LetterGroup(int x, int y, String orientation, String word, int level) {
        // Values are stored unchecked: nothing stops negative coordinates, a null word or a word
        // that runs past the board's edge.
        this.x = x;
        this.y = y;
        this.orientation = orientation;
        this.word = word;
        this.level = level;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
