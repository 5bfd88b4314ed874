/*
 * Catches every exception a controller throws and answers with a Result of code FAIL carrying the
 * exception's message, so errors keep the usual response body.
 */
package com.ralbero.common.handler;

import com.ralbero.core.pojo.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * A failed Assert or validation, and any other error of a handler, reaches the caller as a Result with its message.
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(Exception.class)
    public Result handle(Exception e) {
        // IllegalArgumentException is what Assert throws for a broken rule, an expected outcome,
        // so only other exceptions are logged with their stack trace.
        if (!(e instanceof IllegalArgumentException)) {
            log.error("request failed", e);
        }
        Result result = new Result();
        result.setCode(Result.FAIL);
        result.setMessage(e.getMessage());
        return result;
    }
}
