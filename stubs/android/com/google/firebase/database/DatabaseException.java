/* Stand-in for firebase-database's DatabaseException, which no registry serves here. */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
