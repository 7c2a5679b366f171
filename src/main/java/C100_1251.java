/**
 * Converts text between single-byte phone codes and Unicode code points using two parallel tables,
 * where position j of ss100 pairs with position j of ssru. phoneToUnicode looks each char up in
 * ss100 and substitutes the ssru value at the same index. unicodeToScreen looks chars up in ssru
 * and emits ss100 codes. Chars without a match pass through unchanged.
 */
public class C100_1251 implements Phonepage {
    /**
     * Both tables hold 66 entries; inserting or reordering in either one breaks the index pairing.
     */
    static public int[] ssru = {
		1040, 1041, 1042, 1043, 1044, 1045, 1025, 1046, 1047, 1048,
		1049, 1050, 1051, 1052, 1053, 1054, 1055, 1056, 1057, 1058,
		1059, 1060, 1061, 1062, 1063, 1064, 1065, 1066, 1067, 1068,
		1069, 1070, 1071, 1072, 1073, 1074, 1075, 1076, 1077, 1105,
		1078, 1079, 1080, 1081, 1082, 1083, 1084, 1085, 1086, 1087,
		1088, 1089, 1090, 1091, 1092, 1093, 1094, 1095, 1096, 1097,
		1098, 1099, 1100, 1101, 1102, 1103,
	};
	/**
	 * ss100 repeats 69 (positions 5 and 6) and 101 (positions 38 and 39), so phoneToUnicode, which
	 * stops at the first match, always yields ssru[5] or ssru[38] for them.
	 */
	static public int[] ss100 = {
		65, 129, 66, 3, 130, 69, 69, 131, 132, 133,
		151, 75, 134, 77, 72, 79, 16, 80, 67, 84,
		221, 22, 88, 135, 136, 137, 138, 6, 9, 98,
		139, 141, 142, 97, 2, 5, 7, 17, 101, 101,
		21, 26, 254, 240, 123, 125, 127, 145, 111, 152,
		112, 99, 153, 121, 154, 120, 166, 177, 186, 195,
		222, 227, 204, 253, 205, 210,
	};

	public void init() {
	}

	public String getName() {
		return "C100_1251";
	}

	public boolean isCompatible() {
		return true;
	}

	public String phoneToUnicode(String s) {
		StringBuffer buffer = new StringBuffer("");
		int c = 0;
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			for (int j = 0; j < ss100.length; j++) {
				if (ss100[j] == c) {
					c = ssru[j];
					break;
				}
			}
			// Unmatched chars are appended unchanged.
			buffer.append((char) c);
		}
		return buffer.toString();
	}

	public String unicodeToScreen(String s) {
		StringBuffer buffer = new StringBuffer(".");
		int k = 0;
		for (int i = 0; i < s.length(); i++) {
			int c = s.charAt(i);
			// index into ss100 wraps after 32, so lowercase letters map to the uppercase codes
			k = 0;
			for (int j = 0; j < ssru.length; j++) {
				if (ssru[j] == c) {
					// k equals j mod 33, so for example ssru[33], 1072, yields ss100[0], 65, the
					// same as ssru[0].
					c = ss100[k];
					break;
				}
				k++;
				if (k > 32)
					k = 0;
			}
			buffer.append((char) c);
		}
		return buffer.toString();
	}
}
