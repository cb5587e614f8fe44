/*
 * Holds one arbitrary value together with one target component; both start null and change only
 * through their setters.
 */
package unnamed;

public final class Slot {
	private Object value;
	private Component target;

	public Slot() {
	}

	public final void setTarget(Component target) {
		this.target = target;
	}
	public final Component getTarget() {
		return target;
	}
	public final void setValue(Object value) {
		this.value = value;
	}
	public final Object getValue() {
		return value;
	}

}
