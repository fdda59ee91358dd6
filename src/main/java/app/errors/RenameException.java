package app.errors;

import validation.InvalidNameException;

/**
 * A new name refused by the API 30+ file list's rename.
 */
public class RenameException extends InvalidNameException {
    public RenameException(String message) {
        super(message);
    }
}
