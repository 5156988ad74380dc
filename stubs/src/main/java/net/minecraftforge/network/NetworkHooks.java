// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class NetworkHooks {
	// The old menu closes and the provider's menu becomes the player's open menu. Its type, id, title and the block's
	// position go to the player's client, which makes its own copy of the menu over its copy of the block (as chunk data
	// brings it), is sent the menu's contents, and opens the screen registered for it. Forge's Open event comes last.
	public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
		if (player.m_9236_().m_5776_())
			return;
		player.f_36096_.m_6877_(player);
		AbstractContainerMenu menu = provider.m_7208_(player.m_9217_(), player.m_150109_(), player);
		if (menu == null)
			return;
		player.f_36096_ = menu;
		if (player.f_8906_.f_9742_.hasLocalClient()) {
			Minecraft minecraft = Minecraft.m_91087_();
			minecraft.f_91073_.m_7731_(pos, player.m_9236_().m_8055_(pos), 3);
			AbstractContainerMenu copy = menu.m_6772_().create(menu.f_38840_, minecraft.f_91074_.m_150109_(), new FriendlyByteBuf(Unpooled.buffer()).m_130064_(pos));
			for (int i = 0; i < menu.f_38839_.size(); i++)
				copy.f_38839_.get(i).m_5852_(menu.f_38839_.get(i).m_7993_().m_41777_());
			open(menu.m_6772_(), minecraft, copy, provider.m_5446_());
		}
		MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, menu));
	}

	@SuppressWarnings("unchecked")
	private static <T extends AbstractContainerMenu> void open(MenuType<T> type, Minecraft minecraft, AbstractContainerMenu menu, Component title) {
		MenuScreens.m_96201_(type, minecraft, (T) menu, title);
	}
}
