// Stand-in for the AI app-tool SDK's tool result (not served): success with its content, or an error with
// its message.
package tool;

public class ToolResult {
    public final boolean success;
    public final String content;

    private ToolResult(boolean success, String content) {
        this.success = success;
        this.content = content;
    }

    public static ToolResult success(String content) {
        return new ToolResult(true, content);
    }

    public static ToolResult error(String message) {
        return new ToolResult(false, message);
    }
}
