import java.io.UnsupportedEncodingException;

/**
 * A codepage over an encoding that String knows by name. The server side is one char per byte.
 */
class StringCodepage implements Codepage {
	String encoding;

	StringCodepage(String encoding) {
		this.encoding = encoding;
	}

	public String getName() {
		return encoding;
	}

	public void init() {
	}

	/**
	 * Where the phone lacks the encoding, the text passes byte for byte.
	 */
	public String serverToUnicode(String s) {
		try {
			// Turns the chars back into the received bytes, then decodes them in the encoding.
			return new String(serverToServer(s), encoding);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public byte[] unicodeToServer(String s) {
		try {
			return s.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			return serverToServer(s);
		}
	}

	public byte[] serverToServer(String s) {
		byte[] data = new byte[s.length()];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) s.charAt(i);
		return data;
	}
}
