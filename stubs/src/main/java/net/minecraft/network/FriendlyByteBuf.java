// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

// A heap buffer that starts with a copy of the readable bytes of the buffer it is made from.
public class FriendlyByteBuf extends UnpooledHeapByteBuf {
	/**
	 * Copies the source's readable bytes, so the source is left untouched; the game's buffer wraps
	 * the source and reads and writes it.
	 */
	public FriendlyByteBuf(ByteBuf source) {
		super(UnpooledByteBufAllocator.DEFAULT, Math.max(64, source.readableBytes()), Integer.MAX_VALUE);
		writeBytes(source, source.readerIndex(), source.readableBytes());
	}

	public FriendlyByteBuf m_130064_(BlockPos pos) { // writeBlockPos
		writeInt(pos.m_123341_());
		writeInt(pos.m_123342_());
		writeInt(pos.m_123343_());
		return this;
	}

	public BlockPos m_130135_() { // readBlockPos
		return new BlockPos(readInt(), readInt(), readInt());
	}

	public FriendlyByteBuf m_130077_(java.util.UUID uuid) { // writeUUID
		writeLong(uuid.getMostSignificantBits());
		writeLong(uuid.getLeastSignificantBits());
		return this;
	}

	public java.util.UUID m_130259_() { // readUUID
		return new java.util.UUID(readLong(), readLong());
	}

	/**
	 * The length goes as a four-byte int; the game writes a VarInt.
	 */
	public FriendlyByteBuf m_130070_(String s) { // writeUtf
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		writeInt(bytes.length);
		writeBytes(bytes);
		return this;
	}

	public FriendlyByteBuf m_130072_(String s, int maxLength) { // writeUtf
		if (s.length() > maxLength)
			throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
		return m_130070_(s);
	}

	public String m_130136_(int maxLength) { // readUtf
		String s = m_130277_();
		if (s.length() > maxLength)
			throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
		return s;
	}

	public FriendlyByteBuf m_130068_(Enum<?> value) { // writeEnum
		writeInt(value.ordinal());
		return this;
	}

	public <T extends Enum<T>> T m_130066_(Class<T> type) { // readEnum
		return type.getEnumConstants()[readInt()];
	}

	public String m_130277_() { // readUtf
		byte[] bytes = new byte[readInt()];
		readBytes(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public FriendlyByteBuf m_130079_(CompoundTag tag) { // writeNbt
		if (tag == null)
			writeByte(0);
		else
			writeTag(tag);
		return this;
	}

	public CompoundTag m_130260_() { // readNbt
		return (CompoundTag) readTag();
	}

	/**
	 * Compounds and lists go as a count then their tags; the game ends a compound with a zero tag
	 * and heads a list with its element type.
	 */
	private void writeTag(Tag tag) {
		if (tag instanceof CompoundTag c) {
			writeByte(10);
			writeInt(c.m_128431_().size());
			for (String key : c.m_128431_()) {
				m_130070_(key);
				writeTag(c.m_128423_(key));
			}
		} else if (tag instanceof ListTag l) {
			writeByte(9);
			writeInt(l.size());
			l.forEach(this::writeTag);
		} else if (tag instanceof StringTag s) {
			writeByte(8);
			m_130070_(s.value());
		} else {
			Number n = ((NumericTag) tag).value();
			if (n instanceof Byte b) {
				writeByte(1);
				writeByte(b);
			} else if (n instanceof Integer i) {
				writeByte(3);
				writeInt(i);
			} else if (n instanceof Long v) {
				writeByte(4);
				writeLong(v);
			} else if (n instanceof Float f) {
				writeByte(5);
				writeFloat(f);
			} else {
				writeByte(6);
				writeDouble(n.doubleValue());
			}
		}
	}

	private Tag readTag() {
		switch (readByte()) {
			case 0:
				return null;
			case 1:
				return new NumericTag(readByte());
			case 3:
				return new NumericTag(readInt());
			case 4:
				return new NumericTag(readLong());
			case 5:
				return new NumericTag(readFloat());
			case 6:
				return new NumericTag(readDouble());
			case 8:
				return new StringTag(m_130277_());
			case 9: {
				ListTag list = new ListTag();
				for (int i = readInt(); i > 0; i--)
					list.add(readTag());
				return list;
			}
			default: {
				CompoundTag c = new CompoundTag();
				for (int i = readInt(); i > 0; i--) {
					String key = m_130277_();
					c.m_128365_(key, readTag());
				}
				return c;
			}
		}
	}
}
