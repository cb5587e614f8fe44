/*
 * Adds a fixed reading direction to TextTarget: isReversed is always false.
 */
package unnamed;

/**
 * A text component; its text runs left to right.
 */
public abstract class TextComponent extends TextTarget {

	public final boolean isReversed() {
		return false;
	}

}
