/*
 * Carries the order and shelf slot that a snapshot belongs to. It is stored under a command serial
 * in OrderCmdSerial or under a camera id in CameraCaptureMap. CaptureRunnable uses orderNum to
 * look up the order and as its lock. It uses shelveId, row and column to find or create the stock
 * row, and isPre to pick which picture field gets the path.
 */
package com.ralbero.web.lib;

public class OrderInfo{
    private Long orderId;
    /**
     * Must be non-null when read by CaptureRunnable, which interns it for locking.
     */
    private String orderNum;
    private String shelveId;
    private Integer row;
    private Integer column;
    private String code;
    /**
     * true marks a pre-operation picture and false a post-operation one; null fails on unboxing in
     * CaptureRunnable.
     */
    private Boolean isPre;

    public OrderInfo( final Long orderId, final String orderNum, final String shelveId, final Integer row, final Integer column, final String code, final Boolean isPre) {
        this.orderId = orderId;
        this.orderNum = orderNum;
        this.shelveId = shelveId;
        this.row = row;
        this.column = column;
        this.code = code;
        this.isPre = isPre;
    }
    public Long getOrderId() {
        return this.orderId;
    }
    public String getOrderNum() {
        return this.orderNum;
    }
    public String getShelveId() {
        return this.shelveId;
    }
    public Integer getRow() {
        return this.row;
    }
    public Integer getColumn() {
        return this.column;
    }
    public String getCode() {
        return this.code;
    }
    public Boolean getIsPre() {
        return this.isPre;
    }
    public void setOrderId(final Long orderId) {
        this.orderId = orderId;
    }
    public void setOrderNum(final String orderNum) {
        this.orderNum = orderNum;
    }
    public void setShelveId(final String shelveId) {
        this.shelveId = shelveId;
    }
    public void setRow(final Integer row) {
        this.row = row;
    }
    public void setColumn(final Integer column) {
        this.column = column;
    }
    public void setCode(final String code) {
        this.code = code;
    }
    public void setIsPre(final Boolean isPre) {
        this.isPre = isPre;
    }
}
