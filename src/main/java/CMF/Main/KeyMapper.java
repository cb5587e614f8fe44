package CMF.Main;

/**
 * Maps key presses to key constants.
 */
public final class KeyMapper {

    /**
     * The singleton instance.
     */
    private static KeyMapper instance = null;

    /**
     * Prevents direct creation of KeyMappers.
     */
    private KeyMapper() {
    }

        /**
     * Maps the given key code to a key constant.
     * @param keyCode
     * @return The key constant
     */
    public static int mapKeyCode(int keyCode) {
        if (keyCode == -38) {
            return -1;
        }
        else if (keyCode == -39) {
            return -2;
        }
        else if (keyCode == -42) {
            return -5;
        }
        else if (keyCode == -20) {
            return -7;
        }
        else if (keyCode == '\r')
            return -5;
        else if (keyCode == -57378)
            return -2;
        else if (keyCode == -57377)
            return -1;
        else if (keyCode == -57379)
            return -3;
        else if (keyCode == -57380)
            return -4;
        else if (keyCode == 57345)
            return -6;
        else if (keyCode == 57346)
            return -7;
        // If we get here, we just return keyCode
        return keyCode;
    }

    public static KeyMapper getInstance() {
        if (instance == null) {
            instance = new KeyMapper();
            String platform = System.getProperty("java.platform");
            if (platform == null) {
                new GenericKeyMap(instance, null);
            }
            else if (platform.indexOf("") > -1) {
                new SymbianKeyMap(instance, null);
            }
            else {
                new GenericKeyMap(instance, null);
            }
        }
        return instance;
    }

}
