package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.block.renderer.TombDisplayItemRenderer;
import net.mcreator.vampire.block.renderer.TombTileRenderer;
import net.mcreator.vampire.client.model.Modelringleft;
import net.mcreator.vampire.client.model.Modelsiphonarm;
import net.mcreator.vampire.client.renderer.EyesRenderer;
import net.mcreator.vampire.client.renderer.RingleftRenderer;
import net.mcreator.vampire.client.renderer.SiphonRenderer;
import net.mcreator.vampire.item.model.EarthenStaffItemModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.registries.ForgeRegistries;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

class RenderersTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
	}

	private Entity summon(String type) {
		host.input(player, "/summon vampire:" + type + " 0 64 3");
		List<Entity> all = player.m_9236_().allEntities();
		return all.get(all.size() - 1);
	}

	private static <T extends GeoAnimatable> List<String> files(GeoRenderer<T> renderer, T animatable) {
		return List.of(renderer.getGeoModel().getModelResource(animatable).toString(), renderer.getGeoModel().getTextureResource(animatable).toString(),
				renderer.getGeoModel().getAnimationResource(animatable).toString());
	}

	@Test
	void eachMobHasItsRendererAndModelOnTheClient() {
		Entity eyes = summon("eyes"), ringleft = summon("ringleft"), siphon = summon("siphon");
		EntityRenderer<? super Entity> renderer = host.client.m_91290_().m_114382_(eyes);
		assertInstanceOf(EyesRenderer.class, renderer);
		assertEquals("vampire:textures/entities/layer_werewolf_eyes_calm.png", renderer.m_5478_(eyes).toString());
		renderer = host.client.m_91290_().m_114382_(ringleft);
		assertInstanceOf(RingleftRenderer.class, renderer);
		assertInstanceOf(Modelringleft.class, ((LivingEntityRenderer<?, ?>) renderer).m_7200_());
		renderer = host.client.m_91290_().m_114382_(siphon);
		assertInstanceOf(SiphonRenderer.class, renderer);
		assertInstanceOf(Modelsiphonarm.class, ((LivingEntityRenderer<?, ?>) renderer).m_7200_());
		assertEquals("vampire:textures/entities/siphon.png", renderer.m_5478_(siphon).toString());
	}

	@Test
	void theTombAndTheStaffHaveGeckoLibRenderersNamingTheirFiles() {
		host.input(player, "/setblock 0 64 2 vampire:tomb");
		var tomb = (net.mcreator.vampire.block.entity.TombTileEntity) player.m_9236_().m_7702_(new BlockPos(0, 64, 2));
		TombTileRenderer tombRenderer = (TombTileRenderer) host.client.blockEntityRenderDispatcher.getRenderer(tomb);
		assertEquals(List.of("vampire:geo/tomb.geo.json", "vampire:textures/block/texture.png", "vampire:animations/tomb.animation.json"), files(tombRenderer, tomb));
		ResourceLocation texture = tombRenderer.getTextureLocation(tomb);
		assertEquals(RenderType.m_110473_(texture), tombRenderer.getRenderType(tomb, texture, null, 0.0F));

		var tombItem = (net.mcreator.vampire.block.display.TombDisplayItem) item("tomb");
		var itemRenderer = (TombDisplayItemRenderer) IClientItemExtensions.of(tombItem).getCustomRenderer();
		assertEquals(files(tombRenderer, tomb), files(itemRenderer, tombItem));

		var staff = (net.mcreator.vampire.item.EarthenStaffItem) item("earthen_staff");
		@SuppressWarnings("unchecked")
		var staffRenderer = (GeoRenderer<net.mcreator.vampire.item.EarthenStaffItem>) IClientItemExtensions.of(staff).getCustomRenderer();
		assertInstanceOf(EarthenStaffItemModel.class, staffRenderer.getGeoModel());
		assertEquals(List.of("vampire:geo/earthenstaffmodel.geo.json", "vampire:textures/item/stafftexture.png", "vampire:animations/earthenstaffmodel.animation.json"),
				files(staffRenderer, staff));
	}

	private static Item item(String id) {
		return ForgeRegistries.ITEMS.getValue(new ResourceLocation("vampire", id));
	}
}
