import java.util.HexFormat;

import com.s5.common.ClassUnit;
import com.s5.common.CommonClass;

/** Turns the bytes of one 60-byte unit frame into its hex text and decodes it into a record. */
public class DecodeFrame {
	public static void main(String[] args) {
		byte[] bytes = HexFormat.of().parseHex("000502000000000500000000000053355452414"
				+ "34b45523030303030310007a50002000105" + "00c6ee0c451f50ff8ea09001f5070800012c08000186a0");
		CommonClass common = new CommonClass("DecodeFrame");
		String hex = common.convertByteToAscii(bytes, 0, bytes.length, ClassUnit.class_Mtgl);
		System.out.println(hex);
		System.out.println(common.HexToString(hex, "example"));
	}
}
