/*
 * Sets up a deferred registry of mob effects in the "vampire" namespace with three entries. Each
 * supplier runs only once REGISTRY is attached to the mod event bus and Forge fires registration,
 * so get() on these fields works only after that.
 */
package net.mcreator.vampire.init;

import net.mcreator.vampire.potion.MagicSicknessMobEffect;
import net.mcreator.vampire.potion.ShockedMobEffect;
import net.mcreator.vampire.potion.WerewolfVenomMobEffect;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class VampireModMobEffects {
	/**
	 * Each name below is joined with this namespace, so MAGIC_SICKNESS resolves to
	 * vampire:magic_sickness.
	 */
	public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "vampire");
	/**
	 * Suppliers create the effect during registration, not when the class loads.
	 */
	public static final RegistryObject<MobEffect> MAGIC_SICKNESS = REGISTRY.register("magic_sickness", () -> new MagicSicknessMobEffect());
	public static final RegistryObject<MobEffect> SHOCKED = REGISTRY.register("shocked", () -> new ShockedMobEffect());
	public static final RegistryObject<MobEffect> WEREWOLF_VENOM = REGISTRY.register("werewolf_venom", () -> new WerewolfVenomMobEffect());
}
