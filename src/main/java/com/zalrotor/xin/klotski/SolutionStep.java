/*
 * Holds one step of a solution: its number, the piece, a direction and two texts. The constructor
 * sets them once, and they are read only through getters.
 */
package com.zalrotor.xin.klotski;

/**
 * 解法步骤数据类
 */
public class SolutionStep {
    private int stepNumber;
    private String pieceName;
    private String direction;
    private String description;
    private String detail;

    /**
     * The strings are stored as given; nothing here checks them for null.
     */
    public SolutionStep(int stepNumber, String pieceName, String direction, String description, String detail) {
        this.stepNumber = stepNumber;
        this.pieceName = pieceName;
        this.direction = direction;
        this.description = description;
        this.detail = detail;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public String getPieceName() {
        return pieceName;
    }

    public String getDirection() {
        return direction;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }
}
