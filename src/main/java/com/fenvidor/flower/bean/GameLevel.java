/*
 * Record for one game level: an id, the level's letter line and its level number. The id is a
 * boxed Long, so it can be null, while levelNum defaults to 0. The no-argument constructor leaves
 * every field at these defaults until the setters fill them.
 */
package com.fenvidor.flower.bean;

/**
 * 游戏的关卡实体类
 */
public class GameLevel {
    private Long id;
    private String letterLine;
    private int levelNum;

    /**
     * 构造方法
     *
     * @param id
     * @param letterLine
     * @param levelNum
     */
    public GameLevel(Long id, String letterLine, int levelNum) {
        this.id = id;
        this.letterLine = letterLine;
        this.levelNum = levelNum;
    }

    public GameLevel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLetterLine() {
        return letterLine;
    }

    public void setLetterLine(String letterLine) {
        this.letterLine = letterLine;
    }

    public int getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }
}
