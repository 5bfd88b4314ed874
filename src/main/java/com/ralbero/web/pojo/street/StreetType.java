/*
 * Maps street layouts, single or double row, to the integer codes 0 and 1.
 */
package com.ralbero.web.pojo.street;

public enum StreetType {
    /**
     * 单排
     */
    SINGLE(0),
    /**
     * 双排
     */
    DOUBLE(1);

    private Integer type;

    StreetType(Integer type){
        this.type = type;
    }

    public Integer getType(){
        return type;
    }
}
