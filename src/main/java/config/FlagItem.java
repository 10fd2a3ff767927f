package config;

/**
 * A flag whose change the dispatch service can log, named by its type.
 */
public interface FlagItem {
    String getType();
}
