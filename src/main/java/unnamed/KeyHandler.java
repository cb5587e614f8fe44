/*
 * One method contract: handleKey receives each such key code.
 */
package unnamed;

/**
 * A screen that takes the keys other than the soft keys.
 */
public interface KeyHandler {
	public void handleKey(int key);
}
