package startup;

/**
 * The start of one main-screen session; nothing reads when it began.
 */
public class StartupTasks {
}
