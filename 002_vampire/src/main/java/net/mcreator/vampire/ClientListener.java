/*
 * On the client's mod bus, registers TombTileRenderer as the renderer for the TOMB block entity
 * type when the renderer registration event fires. The lambda builds a fresh renderer each time it
 * is asked.
 */
package net.mcreator.vampire;

import net.mcreator.vampire.block.entity.TombTileEntity;
import net.mcreator.vampire.block.renderer.TombTileRenderer;
import net.mcreator.vampire.init.VampireModBlockEntities;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientListener {
	@SubscribeEvent
	@SuppressWarnings("unchecked")
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// TOMB is declared with a wildcard type, so the unchecked cast is needed to match the
		// generic renderer signature.
		event.registerBlockEntityRenderer((BlockEntityType<TombTileEntity>) VampireModBlockEntities.TOMB.get(), context -> new TombTileRenderer());
	}
}
