package net;

/**
 * The helper StartupTask holds; the task does nothing with it (its work is empty).
 */
public class StartupHelper {
}
