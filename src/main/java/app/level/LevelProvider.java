package app.level;

/**
 * 用于访问档位信息。
 *
 */
public interface LevelProvider {
    /**
     * 获取当前档位。
     *
     * @return 当前档位。
     */
    int getLevel();
}
