/*
 * Guards business rules by throwing IllegalArgumentException, which GlobalExceptionHandler answers
 * without logging.
 */
package com.ralbero.core.util;

/**
 * Checks a business rule; a broken rule throws IllegalArgumentException with the message meant for the caller.
 */
public class Assert {

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notNull(Object object, String message) {
        // A null object fails with the given message, exactly as isTrue(false, message) would.
        isTrue(object != null, message);
    }
}
