/*
 * Prints setup messages to standard error with an SLF4J prefix, and defines a SecurityManager
 * subclass whose override makes the calling class stack readable from outside.
 */
package app.logging3;

public final class Slf4jBootstrap {
    public static ClassContextSecurityManager securityManager;
    public static boolean securityManagerInitialized;

    public static final class ClassContextSecurityManager extends SecurityManager {
        private ClassContextSecurityManager() {
        }

        @Override
        public Class<?>[] getClassContext() {
            return super.getClassContext();
        }
    }

    public static final void printInfo(String message) {
        System.err.println("SLF4J: " + message);
    }

    public static final void printError(String message, Throwable throwable) {
        // The message is printed without the SLF4J prefix, and printStackTrace also writes to
        // standard error.
        System.err.println(message);
        System.err.println("Reported exception:");
        throwable.printStackTrace();
    }
}
