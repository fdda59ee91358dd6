package errors;

import validation.InvalidNameException;

/**
 * A new name refused by the older file list's rename.
 */
public class UserInputException extends InvalidNameException {
    public UserInputException(String message) {
        super(message);
    }
}
