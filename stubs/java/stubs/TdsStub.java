package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.s5.gtl.GTConfig;

/**
 * Stand-in for SQL Server, for development and tests, not part of the back end: a TDS listener on a
 * localhost port that speaks just enough of the protocol for the real mssql-jdbc driver to log in
 * (no encryption) and for a pool to check a connection. A login is accepted only for one of the
 * user, password and database triples it is given; a SELECT of an integer literal answers that
 * integer, and any other request gets an error.
 */
public class TdsStub implements AutoCloseable {

	private static final Pattern SELECT_INT = Pattern.compile("\\s*select\\s+(-?\\d+)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);

	private final ServerSocket server;
	private final List<String> logins;
	private final Thread accept;

	/** logins: user, password and database, three strings for each accepted login. */
	public TdsStub(int port, String... logins) throws IOException {
		this.logins = Arrays.asList(logins);
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = server.accept();
					Thread session = new Thread(() -> serve(client));
					session.setDaemon(true);
					session.start();
				}
			} catch (IOException e) {
				// closed
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	@Override
	public void close() throws Exception {
		server.close();
		// the port is free once the thread blocked in accept has left it
		accept.join();
	}

	private void serve(Socket client) {
		try (Socket socket = client) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				int type = in.read();
				if (type < 0) {
					return;
				}
				ByteArrayOutputStream message = new ByteArrayOutputStream();
				int status;
				do {
					if (message.size() > 0) {
						type = in.readUnsignedByte();
					}
					status = in.readUnsignedByte();
					byte[] packet = new byte[in.readUnsignedShort() - 8];
					in.readFully(new byte[4]);
					in.readFully(packet);
					message.write(packet);
				} while ((status & 0x01) == 0);
				ByteBuffer data = ByteBuffer.wrap(message.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
				out.write(packet(type == 0x12 ? prelogin() : type == 0x10 ? login(data) : type == 0x01 ? batch(data)
						: error(2812, "Only SQL batches are served")));
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** Version 16.0 and no encryption. */
	private static byte[] prelogin() {
		return new byte[] { 0x00, 0, 11, 0, 6, 0x01, 0, 17, 0, 1, (byte) 0xFF, 16, 0, 0, 0, 0, 0, 0x02 };
	}

	private byte[] login(ByteBuffer data) {
		String user = text(data, 40, false);
		String password = text(data, 44, true);
		String database = text(data, 68, false);
		for (int i = 0; i + 2 < logins.size(); i += 3) {
			if (logins.get(i).equals(user) && logins.get(i + 1).equals(password) && logins.get(i + 2).equals(database)) {
				Tokens tokens = new Tokens();
				tokens.envChange(1, database);
				tokens.put(0xE3).short16(8).put(7).put(5).put(new byte[] { 0x09, 0x04, (byte) 0xD0, 0x00, 0x34 }).put(0);
				byte[] name = "TdsStub".getBytes(StandardCharsets.UTF_16LE);
				tokens.put(0xAD).short16(10 + name.length).put(1).put(new byte[] { 0x74, 0, 0, 0x04 });
				tokens.put(name.length / 2).put(name).put(new byte[] { 16, 0, 0, 0 });
				return tokens.done(0, 0, 0).toByteArray();
			}
		}
		return error(18456, "Login failed for user '" + user + "'.");
	}

	/** A string of the LOGIN7 record, from its offset and length in characters at pos. */
	private static String text(ByteBuffer data, int pos, boolean password) {
		byte[] bytes = new byte[2 * data.getShort(pos + 2)];
		data.position(data.getShort(pos));
		data.get(bytes);
		for (int i = 0; password && i < bytes.length; i++) {
			int b = (bytes[i] ^ 0xA5) & 0xFF;
			bytes[i] = (byte) ((b >> 4) | (b << 4));
		}
		return new String(bytes, StandardCharsets.UTF_16LE);
	}

	private static byte[] batch(ByteBuffer data) {
		int headers = data.getInt(0);
		String sql = new String(data.array(), headers, data.limit() - headers, StandardCharsets.UTF_16LE);
		Matcher select = SELECT_INT.matcher(sql);
		if (!select.matches()) {
			return error(102, "Incorrect syntax: only SELECT of an integer is served");
		}
		Tokens tokens = new Tokens();
		tokens.put(0x81).short16(1).int32(0).short16(0).put(0x26).put(4).put(0);
		tokens.put(0xD1).put(4).int32(Integer.parseInt(select.group(1)));
		return tokens.done(0x10, 0xC1, 1).toByteArray();
	}

	private static byte[] error(int number, String message) {
		Tokens tokens = new Tokens();
		byte[] text = message.getBytes(StandardCharsets.UTF_16LE);
		tokens.put(0xAA).short16(14 + text.length).int32(number).put(1).put(14);
		tokens.short16(text.length / 2).put(text).put(0).put(0).int32(1);
		return tokens.done(0x02, 0, 0).toByteArray();
	}

	private static byte[] packet(byte[] tokens) {
		ByteBuffer packet = ByteBuffer.allocate(8 + tokens.length);
		packet.put((byte) 0x04).put((byte) 0x01).putShort((short) (8 + tokens.length)).putInt(0x00000100).put(tokens);
		return packet.array();
	}

	/** Little-endian token stream of a response. */
	private static class Tokens extends ByteArrayOutputStream {

		Tokens put(byte[] bytes) {
			write(bytes, 0, bytes.length);
			return this;
		}

		Tokens put(int value) {
			write(value);
			return this;
		}

		Tokens short16(int value) {
			return put(value).put(value >> 8);
		}

		Tokens int32(int value) {
			return short16(value).short16(value >> 16);
		}

		void envChange(int type, String value) {
			byte[] bytes = value.getBytes(StandardCharsets.UTF_16LE);
			put(0xE3).short16(3 + bytes.length).put(type).put(bytes.length / 2).put(bytes).put(0);
		}

		Tokens done(int status, int command, long rows) {
			return put(0xFD).short16(status).short16(command).int32((int) rows).int32(0);
		}
	}

	public static void main(String[] args) throws Exception {
		GTConfig config = GTConfig.getInstance();
		new TdsStub(args.length > 0 ? Integer.parseInt(args[0]) : 1433, config.getUserDB(), config.getPasswordDB(),
				config.getDataBase(), config.getLiveUserDB(), config.getLivePasswordDB(), config.getLiveDataBase());
		System.out.println("TDS stand-in listening");
		Thread.currentThread().join();
	}
}
