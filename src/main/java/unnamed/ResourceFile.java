/*
 * Wraps a packed resource opened from the given path with its flag false, and answers entry
 * lookups from it.
 */
package unnamed;

/**
 * A resource file in the packed layout, stored unencoded.
 */
public final class ResourceFile implements ResourceSource {
	private PackedResources pack;

	private ResourceFile() {
	}

	public static ResourceFile open(String url) {
		ResourceFile file = new ResourceFile();
		file.pack = PackedResources.loadFromResource(url, false);
		return file;
	}

	public final byte[] getEntry(String path) {
		return pack.getEntry(path);
	}

}
