/*
 * A Lombok @Data holder for heartbeat message fields. It has fixed header characters and lengths,
 * the PLC id and type "0A" as bytes, and fixed id arrays.
 */
package com.ralbero.web.service;

import lombok.Data;

@Data
public class SendHeart {
    private char l = 'L';
    private char p = 'P';
    private byte length01 = 4;
    private byte length02 = 3;
    private byte[] plcId;
    private byte[] type;
    private int id;
    private short[] ids = new short[8];
    private char maohao = ':';
    private char h = 'H';
    private byte q = 1;
    private byte[] emp = new byte[8];

    public SendHeart(String plcIdStr) {
        // The string bytes use the platform default charset. The loops fill ids with 1 and emp
        // with 2 to 9.
        this.plcId = plcIdStr.getBytes();
        this.type = "0A".getBytes();
        for (int i = 0; i < 8; i++) {
            ids[i] = 1;
        }
        this.id = 1;
        for (int j = 0; j < 8; j++) {
            emp[j] = (byte) (j + 2);
        }
    }
}
