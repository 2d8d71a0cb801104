package app.view.state;

/**
 * 裁决规则
 */
public abstract class ValueMatcher {
    /**
     * 判定规则
     *
     * @param value  实时待判定数值
     * @param action 操作指令
     * @return true value命中action
     */
    public static boolean matches(int value, int action) {
        // 特例
        if (action == 3) return true;
        // 精确匹配
        return value == action;
    }
}
