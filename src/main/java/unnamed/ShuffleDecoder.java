package unnamed;

public final class ShuffleDecoder implements Decoder {

	// swaps bytes inside groups of five, then rotates each group of three bytes
	public final byte[] decode(byte[] data) {
		byte tmp;
		// Five-byte groups start at offset 2, so the first two bytes are untouched. A group is
		// processed only when all five bytes exist.
		for (int i = 2; i < data.length - 4; i += 5) {
			tmp = data[i + 4];
			data[i + 4] = data[i + 3];
			data[i + 3] = tmp;
			tmp = data[i];
			data[i] = data[i + 3];
			data[i + 3] = tmp;
		}
		// The first pass changes the caller's array in place.
		byte[] newData = new byte[data.length];
        int i = 0;
        for (i = 0; i < data.length - 2; i += 3) {
			newData[i + 2] = data[i];
			newData[i] = data[i + 1];
			newData[i + 1] = data[i + 2];
        }
        for (; i < data.length; i++) {
            newData[i] = data[i];
        }
		return newData;
	}

}
