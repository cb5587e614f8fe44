/*
 * Splits a call written as text into its name and its argument strings, and reparses the stored
 * signature on each getter call.
 */
package unnamed;

public class MethodCall {
	private String methodName;
	private String[] arguments;
	private String signature;
	private boolean parsed;

	public MethodCall() {
		arguments = null;
		signature = "";
		parsed = false;
	}

	public MethodCall(String signature) {
		this.signature = signature;
	}

	private void parse() {
		// Everything before the first "(" is the name, and the last character is dropped as the
		// closing parenthesis: "open(a,b)" gives "open" and ["a", "b"], while "f()" gives one
		// empty argument.
		int i = signature.indexOf("(", 0);
		methodName = signature.substring(0, i);

		String p = signature.substring(i + 1, signature.length() - 1);
		if (p.indexOf(",") == -1) {
			arguments = new String[] { p };

			return;
		}
		arguments = StringUtils.split(p, ",");
	}

	public final String getMethodName() {
		parse();
		return methodName;
	}

	public final String[] getArguments() {
		parse();
		return arguments;
	}

}
