/*
 * Loads a packed archive of named byte arrays from a class-path resource and serves them by path.
 * loadFromResource reads the whole resource, and unpack optionally unscrambles it with
 * ShuffleDecoder and splits it into a table. getEntry looks entries up. Any failure gives null
 * rather than an exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public final class PackedResources implements ResourceSource {
	private Hashtable entries;

	private PackedResources() {
	}
	public final byte[] getEntry(String path) {
		Object entry = entries.get(path);
		if (entry == null) return null;
		// The stored array itself is returned, so changes to it alter the entry.
		return (byte[]) entry;
	}

	/**
	 * The whole resource is read to its end, whatever available() reports.
	 */
	public static PackedResources loadFromResource(String url, boolean encoded) {
		try {
			Object source = new Object();
			// The name is resolved through java.lang.Object's class, so a name without a leading
			// "/" is looked up under the java/lang package.
			InputStream packed = source.getClass().getResourceAsStream(url);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = packed.read(buffer)) != -1; ) out.write(buffer, 0, n);
			byte[] packedData = out.toByteArray();
			PackedResources pak = unpack(packedData, encoded);
			packed.close();
			return pak;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static PackedResources unpack(byte[] data, boolean encoded) {
		System.gc();
		try {
			Decoder decoder = new ShuffleDecoder();
			byte[] decodedData = null;
			if (encoded) {
				// decode also reorders the given array itself.
				decodedData = decoder.decode(data);
			} else {
				decodedData = data;
			}
			PackedResources pak = new PackedResources();
			ByteArrayInputStream bais = new ByteArrayInputStream(decodedData);
			DataInputStream dis = new DataInputStream(bais);
			pak.entries = new Hashtable();
			// Header: an unsigned 16-bit count, then for each entry a length byte, one byte per
			// path character and an int size; all data blocks follow in header order.
			int entryCount = dis.readChar();
			String[] pathArray = new String[entryCount];
			int[] sizeArray = new int[entryCount];
			for (int n = 0; n < pathArray.length; n++) {
				char[] charArray = new char[dis.read()];
				for (int i = 0; i < charArray.length; i++) {
					charArray[i] = (char) dis.read();
				}
				pathArray[n] = new String(charArray);
				sizeArray[n] = dis.readInt();
			}
			for (int n = 0; n < pathArray.length; n++) {
				byte[] entryData = new byte[sizeArray[n]];
				dis.read(entryData, 0, entryData.length);
				pak.entries.put(pathArray[n], entryData);
			}
			dis.close();
			bais.close();
			return pak;
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		return null;
	}

}
