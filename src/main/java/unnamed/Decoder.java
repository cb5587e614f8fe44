/*
 * One method contract: decode takes a byte array and returns the bytes it yields.
 */
package unnamed;

/**
 * Turns stored bytes back into their plain form.
 */
public interface Decoder {
	public byte[] decode(byte[] data);
}
