/*
 * One method contract, getEntry, which ResourceFile implements.
 */
package unnamed;

/**
 * Gives named byte entries; null for an unknown name.
 */
public interface ResourceSource {
	public byte[] getEntry(String path);
}
