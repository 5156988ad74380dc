/*
 * Declares the mod's menu types in a Forge deferred register under the "vampire" namespace, so
 * each type is built when the menu registry is populated.
 */
package net.mcreator.vampire.init;

import net.mcreator.vampire.world.inventory.GraveStorageMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class VampireModMenus {
	public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "vampire");
	/**
	 * IForgeMenuType.create makes a factory that also receives the extra data buffer sent when the
	 * menu opens, and passes it to the GraveStorageMenu constructor.
	 */
	public static final RegistryObject<MenuType<GraveStorageMenu>> GRAVE_STORAGE = REGISTRY.register("grave_storage", () -> IForgeMenuType.create(GraveStorageMenu::new));
}
