package io.branch.referral;

/**
 * Stand-in for Branch's error value, handed to a link callback when no link could be made.
 */
public class BranchError {

    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
