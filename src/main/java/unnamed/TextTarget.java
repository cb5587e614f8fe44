/*
 * Adds a text to Component that starts empty; setText stores whatever it is given, null included.
 */
package unnamed;

/**
 * A component that holds a text.
 */
public abstract class TextTarget extends Component {
	private String text = "";

	public String getText() {
		return text;
	}

	public void setText(String s) {
		text = s;
	}

}
