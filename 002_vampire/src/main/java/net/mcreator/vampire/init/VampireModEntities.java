/*
 * Registers three monster entity types under the "vampire" namespace through one deferred
 * register. Two mod-bus handlers then use them: common setup queues each entity's init, and
 * attribute creation attaches each type's attribute set. The RegistryObject fields are also read
 * by the renderer registration, so any new entity needs entries in all three places.
 */
package net.mcreator.vampire.init;

import net.mcreator.vampire.entity.EyesEntity;
import net.mcreator.vampire.entity.RingleftEntity;
import net.mcreator.vampire.entity.SiphonEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class VampireModEntities {
	/**
	 * This must stay above the fields that follow, because static fields initialize in textual
	 * order and register() reads REGISTRY; moved below them, the calls would throw a
	 * NullPointerException.
	 */
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "vampire");
	/**
	 * All three types share the same settings: tracking range 64, an update interval of 3,
	 * velocity updates enabled, and the sizes 0.6f and 1.8f passed to m_20699_.
	 */
	public static final RegistryObject<EntityType<EyesEntity>> EYES = register("eyes",
			EntityType.Builder.<EyesEntity>m_20704_(EyesEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(EyesEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<RingleftEntity>> RINGLEFT = register("ringleft",
			EntityType.Builder.<RingleftEntity>m_20704_(RingleftEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64)
					.setUpdateInterval(3).setCustomClientFactory(RingleftEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<SiphonEntity>> SIPHON = register("siphon",
			EntityType.Builder.<SiphonEntity>m_20704_(SiphonEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64)
					.setUpdateInterval(3).setCustomClientFactory(SiphonEntity::new).m_20699_(0.6f, 1.8f));

	/**
	 * The builder is captured in the supplier and built only when the deferred register fires.
	 * Until then, the returned RegistryObject holds no value. The same registryname serves as the
	 * registry key and as the argument to m_20712_.
	 */
	private static <T extends Entity> RegistryObject<EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
		return REGISTRY.register(registryname, () -> entityTypeBuilder.m_20712_(registryname));
	}

	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		// enqueueWork runs the three init calls on the main thread after the parallel setup phase,
		// rather than on a worker thread alongside other mods.
		event.enqueueWork(() -> {
			EyesEntity.init();
			RingleftEntity.init();
			SiphonEntity.init();
		});
	}

	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// get() only succeeds once the entity types have been registered. Each type receives the
		// map built from its own createAttributes().
		event.put(EYES.get(), EyesEntity.createAttributes().m_22265_());
		event.put(RINGLEFT.get(), RingleftEntity.createAttributes().m_22265_());
		event.put(SIPHON.get(), SiphonEntity.createAttributes().m_22265_());
	}
}
