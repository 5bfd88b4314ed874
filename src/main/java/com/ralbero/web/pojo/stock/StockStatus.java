/*
 * Review states of a stock slot, each with the integer stored in Stock.status and a label for
 * display.
 */
package com.ralbero.web.pojo.stock;

import java.util.Arrays;

public enum StockStatus {
    /**
     * 导入后未复核
     */
    UNCHECKED(0, "未复核"),
    PENDING(1, "待拿取"),
    SUCCESS(2, "复核正确"),
    ERROR(3, "复核错误");

    private Integer status;

    private String label;

    StockStatus(Integer status, String label) {
        this.status = status;
        this.label = label;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * The label of a status code, or an empty text for an unknown one.
     */
    public static String label(Integer status) {
        // Compares with equals, so a null or unknown status such as 9 gives the empty text, while
        // label(2) gives 复核正确.
        return Arrays.stream(values()).filter(s -> s.status.equals(status)).map(s -> s.label).findFirst().orElse("");
    }
}
