package com.s5.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class CommonClassTest {

	private final CommonClass common = new CommonClass("CommonClassTest");

	/**
	 * A unit frame cut to the given length: version 5, name, report 2, state 1, count 5, then date 050926, hour 12,
	 * latitude 45.5 N, longitude 74 30.123 W, speed 50.1, direction 180, altitude 300, 8 satellites and 100000 m.
	 */
	static byte[] frame(int length) {
		String hex = "000502000000" + "0005" + "000000000000" + "5335545241434b4552303030303031" + "00" + "07a5"
				+ "0002" + "0001" + "05" + "00c6ee" + "0c" + "451f50" + "ff8ea015" + "01f5" + "0708" + "00012c"
				+ (length == 59 ? "" : "08") + "000186a0";
		return HexFormat.of().parseHex(hex, 0, 2 * length);
	}

	private String decode(byte[] bytes) {
		return common.HexToString(common.convertByteToAscii(bytes, 0, bytes.length, ClassUnit.class_Mtgl), "T1");
	}

	private String errors() throws Exception {
		File file = new File("Errores\\" + common.DateNow("MM-dd-yyyy") + "_Errores.htm");
		return file.exists() ? Files.readString(file.toPath()) : "";
	}

	@Test
	void decodesUnitFrames() throws Exception {
		String head = " ; 5 ; S5TRACKER000001 ; 07,a5 ; 2 ; 1 ; 5";
		assertEquals(head + " ; 050926 ; 12 ; 45.5 ; -74.50205 ; 50 ; 180 ; 300 ; 8 ; 62.0", decode(frame(60)));
		assertEquals(head + " ; 050926 ; 12 ; 45.5 ; -74.50205 ; 50 ; 180 ; 300 ; 0 ; 62.0", decode(frame(59)));
		assertEquals(head + " ; 0 ; 0 ; 0 ; 0 ; 0 ; 0 ; 0 ; 0 ; 0", decode(frame(37)));
		assertEquals(16, decode(frame(37)).split(" ; ").length);

		int before = errors().length();
		assertEquals("", decode(frame(30)));
		assertTrue(errors().substring(before).contains("Error in method HexToStringT1"));
	}

	@Test
	void showsRawFrames() {
		assertEquals("<0><5><2><a><ff>", common.convertByteToAscii(new byte[] { 0, 5, 2, 10, (byte) 0xff }, 0, 5));
		assertEquals("$GPS,1", common.convertByteToAscii("$GPS,1 ".getBytes(), 0, 7));
	}

	@Test
	void executesHttpRequests() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "uno\ndos\r\ntres\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			assertEquals("unodostres", common.ExecuteHttp("http://localhost:" + server.getAddress().getPort() + "/"));
		} finally {
			server.stop(0);
		}
		int before = errors().length();
		assertEquals("", common.ExecuteHttp("http://localhost:" + server.getAddress().getPort() + "/"));
		assertTrue(errors().substring(before).contains("Error in method ExecuteHttp"));
	}

	@Test
	void appendsLinesToTextFile(@TempDir Path dir) throws Exception {
		String file = dir.resolve("log.txt").toString();
		common.CreateNewTxt("uno", file);
		common.CreateNewTxt("dos", file);
		assertEquals("uno\r\ndos\r\n", Files.readString(Path.of(file)));
	}

	@Test
	void helperRules() throws Exception {
		assertEquals("it''s", common.PrepareStringToSql("it's"));
		assertEquals("", common.PrepareStringToSql(null));
		assertEquals("-10.51", common.SexaToDec(10, 30, 36, "S"));
		assertEquals("-10.51", common.SexaToDec(10, 30, 36, "W"));
		assertEquals("10.51", common.SexaToDec(10, 30, 36, "N"));
		assertEquals("AB", common.HexToAscii("4142"));
		assertEquals("\u0001AB", common.HexToAscii("14142"));
		assertTrue(common.isNumeric("-12"));
		assertFalse(common.isNumeric("3.5"));
		assertFalse(common.isNumeric(null));
		assertEquals("c", common.DecToHex("12"));
		assertEquals("7", common.DecToHex("7"));
		assertEquals(2, common.ReturnLengthNextString("ab cd"));
		assertEquals(0, common.ReturnLengthNextString("abcd"));

		// A negative offset moves the clock forward: GMT-3 is three hours behind GMT.
		long expected = System.currentTimeMillis() + 3 * 3600 * 1000;
		long date = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(common.DateGmtNow(-3)).getTime();
		assertTrue(Math.abs(date - expected) < 5000);
		assertEquals(common.DateGmtNow(-3).substring(9, 11), common.TimeGmtNow(-3).substring(0, 2));
	}

	@Test
	void eachUnitClassIndexesItsName() throws Exception {
		for (Field field : ClassUnit.class.getFields()) {
			if (field.getName().startsWith("class_")) {
				assertTrue(field.getName().substring(6).equalsIgnoreCase(ClassUnit.arr_class_units[field.getInt(null)]),
						field.getName());
			}
		}
	}
}
