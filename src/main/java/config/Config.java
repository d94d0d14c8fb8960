package config;

// Configuration passed along with a callback to CompatWrapper (not kept).
public final class Config {
}
