/*
 * Holds one decoded order frame: a task id, two positions each given by an in/out flag, side,
 * column and row, and an order number derived in the ten-argument constructor.
 */
package com.ralbero.web.service;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PlcOrderInfo {

    private Integer taskId;
    private Integer inOut1;
    private Integer leftRight1;
    private Integer column1;
    private Integer row1;
    private Integer inOut2;
    private Integer leftRight2;
    private Integer column2;
    private Integer row2;
    private String orderNum;

    /**
     * The PLC id is not stored; it only forms orderNum, so PLC id "PLC001" with task 7 gives
     * "PLC001_7", the key OrderAction counts by.
     */
    public PlcOrderInfo(String plcId, Integer taskId, Integer inOut1,  Integer leftRight1, Integer column1, Integer row1, Integer inOut2, Integer leftRight2, Integer column2, Integer row2) {
        this.taskId = taskId;
        this.inOut1 = inOut1;
        this.leftRight1 = leftRight1;
        this.column1 = column1;
        this.row1 = row1;
        this.inOut2 = inOut2;
        this.leftRight2 = leftRight2;
        this.column2 = column2;
        this.row2 = row2;
        this.orderNum = plcId + "_" + taskId;
    }
}
