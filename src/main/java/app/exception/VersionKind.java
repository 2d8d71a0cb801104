/*
 * Names three kinds of version: language, compiler and API.
 */
package app.exception;

public enum VersionKind {
    LANGUAGE_VERSION,
    COMPILER_VERSION,
    API_VERSION
}
