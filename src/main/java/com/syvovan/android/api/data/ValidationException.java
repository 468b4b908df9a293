/*
 * Unchecked exception with an optional message, so callers need not declare it.
 */
package com.syvovan.android.api.data;

public class ValidationException extends RuntimeException {
    public ValidationException() {
        super();
    }
    public ValidationException(String message){super(message);}
}
