/*
 * Builds outgoing packets from JSON field descriptions and parses incoming packets against a
 * model's head and body field lists. When building, the first four bytes are reserved, each field
 * is written in order by its type, and the finished length then goes into that slot. When reading,
 * the four-byte prefix is skipped each time. Types byte, short, long, float and string are matched
 * by name, and any other type is treated as a four-byte int, both when writing and when reading.
 */
package app.net;

import com.zalveren.jsframework.data.PacketFieldModel;
import com.zalveren.jsframework.data.PacketModel;
import com.zalveren.jsframework.data.PacketModelManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 数据包：前4字节为包长度（含自身），其后按字段顺序以小端序排列
 */
public class SocketPacket extends LittleEndianBuffer {

	public SocketPacket(int length) {
		super(length);
	}

	/** 按字段列表组包 */
	public SocketPacket(PacketFieldModel model) {
		// Capacity is the four-byte length slot plus the summed size of every field, so the buffer
		// is exactly big enough for the writes below.
		this(4 + bodySize(model.fields));
		// Body writing starts after the length slot, which is filled last.
		setPosition(4);
		for (int i = 0; i < model.fields.length(); i++) {
			JSONObject f = model.fields.optJSONObject(i);
			switch (f.optString("type")) {
			case "byte":
				writeByte((byte) f.optInt("value"));
				break;
			case "short":
				writeShort((short) f.optInt("value"));
				break;
			case "long":
				writeLong(f.optLong("value"));
				break;
			case "float":
				writeFloat((float) f.optDouble("value"));
				break;
			case "string":
				byte[] text = PacketFieldModel.textOf(f);
				int size = PacketFieldModel.sizeOf(f, text);
				int start = getPosition();
				// At most size bytes of text are copied: longer text is cut, and shorter text
				// leaves the rest of the slot as the buffer held it; e.g. size 16 with 5 text
				// bytes writes 5 bytes.
				write(text, 0, start, Math.min(size, text.length));
				// Position always moves by the declared size, not the text length, so later fields
				// keep fixed offsets.
				setPosition(start + size);
				break;
			// Any type not matched above, including a missing one, is written as an int.
			default:
				writeInt(f.optInt("value"));
			}
		}
		// The stored length counts the whole buffer, length slot included.
		setLength(getCapacity());
	}

	private static int bodySize(JSONArray fields) {
		int size = 0;
		for (int i = 0; i < fields.length(); i++) {
			JSONObject f = fields.optJSONObject(i);
			size += PacketFieldModel.sizeOf(f, PacketFieldModel.textOf(f));
		}
		return size;
	}

	public void setLength(int length) {
		// Writes at offset 0 and restores the current position, so it can be called in the middle
		// of writing.
		int position = getPosition();
		setPosition(0);
		writeInt(length);
		setPosition(position);
	}

	public byte[] toBytes() {
		return getArray();
	}

	public HashMap<String, String> getHeaderMap() {
		return read(PacketModelManager.chatModel)[0];
	}

	public HashMap<String, String> getBodyMap() {
		return read(PacketModelManager.chatModel)[1];
	}

	/**
	 * Unlike the map getters, these use the current model and return the map as JSON text.
	 */
	public String getHead() {
		return new JSONObject(read(PacketModelManager.currentModel)[0]).toString();
	}

	public String getBody() {
		return new JSONObject(read(PacketModelManager.currentModel)[1]).toString();
	}

	/** 按数据包格式读出消息头和消息体 */
	@SuppressWarnings("unchecked")
	private HashMap<String, String>[] read(PacketModel model) {
		HashMap<String, String>[] maps = new HashMap[] { new HashMap<String, String>(), new HashMap<String, String>() };
		// Without a model, both maps come back empty.
		if (model == null)
			return maps;
		// Parsing restarts after the length field on every call, so each getter re-reads the whole
		// packet.
		setPosition(4);
		readFields(model.head, maps[0]);
		readFields(model.packet, maps[1]);
		return maps;
	}

	private void readFields(JSONArray fields, HashMap<String, String> out) {
		for (int i = 0; i < fields.length(); i++) {
			JSONObject f = fields.optJSONObject(i);
			String name = f.optString("content");
			String type = f.optString("type");
			// A string with no length takes every remaining byte, so any field after it finds
			// nothing left and parsing stops there.
			int need = "string".equals(type) ? (f.has("length") ? f.optInt("length") : getRemaining())
					: PacketFieldModel.sizeOf(f, null);
			// A field that does not fit ends parsing, and the fields read so far stay in the map.
			if (need > getRemaining())
				return;
			switch (type) {
			case "byte":
				out.put(name, String.valueOf(readByte()));
				break;
			case "short":
				out.put(name, String.valueOf(readShort()));
				break;
			case "long":
				out.put(name, String.valueOf(readLong()));
				break;
			case "float":
				out.put(name, String.valueOf(readFloat()));
				break;
			case "string":
				out.put(name, readString(need, f.optString("code", "utf-8")));
				break;
			default:
				out.put(name, String.valueOf(readInt()));
			}
		}
	}
}
