/*
 * Generic response envelope: a new Result starts as code 200 with message "success", and the
 * failure path sets FAIL and a message instead.
 */
package com.ralbero.core.pojo;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of every HTTP answer: code 200 with data on success, another code with the reason on failure.
 */
@Data
@NoArgsConstructor
public class Result<T> {

    public static final int SUCCESS = 200;
    public static final int FAIL = 500;

    /**
     * These defaults make both constructors and success() yield a success answer without setting
     * code or message.
     */
    private Integer code = SUCCESS;
    private String message = "success";
    private T data;

    public Result(T data) {
        this.data = data;
    }

    public static <T> Result<T> success() {
        return new Result<>();
    }

    public static <T> Result<T> success(T data) {
        return new Result<>(data);
    }
}
