// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	public Set<String> m_128431_() { // getAllKeys
		return tags.keySet();
	}

	public Tag m_128365_(String key, Tag value) { // put
		return tags.put(key, value);
	}

	public void m_128344_(String key, byte value) { // putByte
		tags.put(key, new NumericTag(value));
	}

	public void m_128405_(String key, int value) { // putInt
		tags.put(key, new NumericTag(value));
	}

	public void m_128356_(String key, long value) { // putLong
		tags.put(key, new NumericTag(value));
	}

	public void m_128350_(String key, float value) { // putFloat
		tags.put(key, new NumericTag(value));
	}

	public void m_128347_(String key, double value) { // putDouble
		tags.put(key, new NumericTag(value));
	}

	public void m_128379_(String key, boolean value) { // putBoolean
		m_128344_(key, (byte) (value ? 1 : 0));
	}

	public void m_128359_(String key, String value) { // putString
		tags.put(key, new StringTag(value));
	}

	public Tag m_128423_(String key) { // get
		return tags.get(key);
	}

	public boolean m_128441_(String key) { // contains
		return tags.containsKey(key);
	}

	private Number number(String key) {
		return tags.get(key) instanceof NumericTag n ? n.value() : 0;
	}

	public byte m_128445_(String key) { // getByte
		return number(key).byteValue();
	}

	public int m_128451_(String key) { // getInt
		return number(key).intValue();
	}

	public long m_128454_(String key) { // getLong
		return number(key).longValue();
	}

	public double m_128459_(String key) { // getDouble
		return number(key).doubleValue();
	}

	public boolean m_128471_(String key) { // getBoolean
		return m_128445_(key) != 0;
	}

	public String m_128461_(String key) { // getString
		return tags.get(key) instanceof StringTag s ? s.value() : "";
	}

	public CompoundTag m_128469_(String key) { // getCompound
		return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
	}

	/**
	 * The type is ignored; the game gives an empty list unless the stored list holds that element
	 * type.
	 */
	public ListTag m_128437_(String key, int type) { // getList
		return tags.get(key) instanceof ListTag l ? l : new ListTag();
	}

	public void m_128473_(String key) { // remove
		tags.remove(key);
	}

	@Override
	public String m_7916_() { // getAsString
		return toString();
	}

	@Override
	public CompoundTag m_6426_() { // copy
		CompoundTag copy = new CompoundTag();
		tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompoundTag c && c.tags.equals(tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}

	@Override
	public String toString() {
		return tags.toString();
	}
}
