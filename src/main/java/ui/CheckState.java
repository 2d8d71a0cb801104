package ui;

/**
 * Check state of a group from its children: none, some or all checked.
 */
public enum CheckState {
    UNCHECK,
    MIDDLE,
    CHECKED
}
