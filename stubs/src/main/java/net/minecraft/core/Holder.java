// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.core;

import java.util.function.Supplier;

public interface Holder<T> {
	// A registered value; Forge lets a holder be read as a Supplier.
	class Reference<T> implements Holder<T>, Supplier<T> {
		private final T value;

		public Reference(T value) {
			this.value = value;
		}

		@Override
		public T get() {
			return value;
		}
	}
}
