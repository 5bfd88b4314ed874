/*
 * Runs bean validation on a request object and turns a violation into an IllegalArgumentException
 * through Assert, which GlobalExceptionHandler sends back as the message.
 */
package com.ralbero.common.util;

import com.ralbero.core.util.Assert;

import java.util.Set;

import javax.annotation.Resource;
import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.springframework.stereotype.Component;

/**
 * Applies the javax.validation annotations of a request; the first broken one fails with its message.
 */
@Component
public class ValidatorUtil {

    @Resource
    private Validator validator;

    public void validate(Object obj) {
        Set<ConstraintViolation<Object>> violations = validator.validate(obj);
        // When several rules are broken, only one message is reported; an empty set returns
        // normally.
        violations.stream().findFirst().ifPresent(violation -> Assert.isTrue(false, violation.getMessage()));
    }
}
