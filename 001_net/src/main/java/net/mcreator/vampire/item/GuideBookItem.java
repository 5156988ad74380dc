/*
 * Defines the guide book item: using it opens GuideBookScreen through openScreen when
 * level.m_5776_() holds, and its tooltip gets one translated description line after the inherited
 * lines.
 */
package net.mcreator.vampire.item;

import java.util.List;

import net.mcreator.vampire.client.GuideBookScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class GuideBookItem extends Item {

	public GuideBookItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		if (level.m_5776_())
			openScreen();
		// The holder returns the held stack unchanged, and its flag reuses the same m_5776_ check
		// that gated the screen, so the result matches whether the screen opened.
		return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
	}

	/**
	 * Kept client-only because it reaches Minecraft and GuideBookScreen; m_7203_ calls it only
	 * after the m_5776_ check.
	 */
	@OnlyIn(Dist.CLIENT)
	private void openScreen() {
		Minecraft.m_91087_().m_91152_(new GuideBookScreen());
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.vampire.guide_book.description_0"));
	}
}
