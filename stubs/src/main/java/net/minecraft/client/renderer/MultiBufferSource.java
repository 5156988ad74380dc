// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
	VertexConsumer m_6299_(RenderType type); // getBuffer

	// Nothing is drawn; the kinds of drawing asked for are kept, in order, like the text a GuiGraphics keeps, and so are
	// the geometry, texture and animation files of each GeckoLib model drawn.
	class BufferSource implements MultiBufferSource {
		public final List<RenderType> requested = new ArrayList<>();
		public final List<String> models = new ArrayList<>();

		@Override
		public VertexConsumer m_6299_(RenderType type) { // getBuffer
			requested.add(type);
			return new BufferBuilder();
		}

		/**
		 * Draws nothing; the game flushes the batched geometry here.
		 */
		public void m_109911_() { // endBatch
		}
	}
}
