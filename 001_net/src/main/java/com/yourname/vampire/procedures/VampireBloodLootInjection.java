/*
 * Adds extra loot pools to chest loot tables as they load. onLootTableLoad runs for each
 * LootTableLoadEvent and matches the table id against two sets: for the vanilla chests in
 * LOOT_TABLES, injectVampireBlood adds one vampire_blood pool whose odds depend on the table path,
 * and for the mod's dark tower table, injectDarkTowerLoot adds five named pools. The only shared
 * state is the constant table list and GRIMOIRE_WORLD, which is fixed once when the class is
 * initialized.
 */
package com.yourname.vampire.procedures;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.EnchantRandomlyFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class VampireBloodLootInjection {

    // 🌍 Lista structur vanilla
    private static final ResourceLocation[] LOOT_TABLES = new ResourceLocation[]{
        new ResourceLocation("minecraft", "chests/ancient_city"),
        new ResourceLocation("minecraft", "chests/ancient_city_ice_box"),
        new ResourceLocation("minecraft", "chests/simple_dungeon"),
        new ResourceLocation("minecraft", "chests/stronghold_corridor"),
        new ResourceLocation("minecraft", "chests/stronghold_crossing"),
        new ResourceLocation("minecraft", "chests/stronghold_library"),
        new ResourceLocation("minecraft", "chests/abandoned_mineshaft"),
        new ResourceLocation("minecraft", "chests/woodland_mansion"),
        new ResourceLocation("minecraft", "chests/pillager_outpost"),
        new ResourceLocation("minecraft", "chests/bastion_treasure"),
        new ResourceLocation("minecraft", "chests/bastion_other"),
        new ResourceLocation("minecraft", "chests/nether_bridge"),
        new ResourceLocation("minecraft", "chests/end_city_treasure"),
        new ResourceLocation("minecraft", "chests/jungle_temple"),
        new ResourceLocation("minecraft", "chests/desert_pyramid"),
        new ResourceLocation("minecraft", "chests/igloo_chest"),
        new ResourceLocation("minecraft", "chests/shipwreck_treasure"),
        new ResourceLocation("minecraft", "chests/buried_treasure"),
    };

    /**
     * This table id is not in LOOT_TABLES, so the dark tower gets only its exclusive pools and
     * never the path-scaled blood pool.
     */
    private static final ResourceLocation DARK_TOWER_LOOT = new ResourceLocation("vampire", "chests/dark_tower");
    /**
     * This value is drawn once, when the class is initialized, not per world or per table load.
     * Every dark tower table loaded in the same run therefore gets the same unique item, and a
     * later run may get the other one.
     */
    private static final boolean GRIMOIRE_WORLD = new java.util.Random().nextBoolean();

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // The loaded table's id is compared by equals against the constants below, so namespace
        // and path must both match exactly.
        ResourceLocation tableLocation = event.getName();

        // general vampire blood
        for (ResourceLocation target : LOOT_TABLES) {
            // The break stops after the first match, so even a repeated entry in the list would
            // inject only one pool per table.
            if (target.equals(tableLocation)) {
                injectVampireBlood(event.getTable(), tableLocation);
                break;
            }
        }

        // dark tower exclusives
        if (DARK_TOWER_LOOT.equals(tableLocation)) {
            injectDarkTowerLoot(event.getTable());
        }
    }

    /** 🌍 General world loot injection */
    private static void injectVampireBlood(LootTable table, ResourceLocation tableName) {
        // The returned string is tested by substring, not by equality, so a single check covers
        // several related table paths.
        String path = tableName.m_135815_();
        int weight;
        float rollChance;

        // The branches are checked in order and the first match wins. For example,
        // "chests/ancient_city_ice_box" contains "ancient_city" and gets 3 and 0.18.
        // "chests/shipwreck_treasure" matches "shipwreck" and gets 2 and 0.10.
        // "chests/igloo_chest" matches none and falls to 1 and 0.06.
        if (path.contains("ancient_city")) {
            weight = 3;
            rollChance = 0.18F;
        } else if (path.contains("end_city_treasure")) {
            weight = 3;
            rollChance = 0.15F;
        } else if (path.contains("bastion_treasure")) {
            weight = 2;
            rollChance = 0.12F;
        } else if (path.contains("buried_treasure") || path.contains("shipwreck")) {
            weight = 2;
            rollChance = 0.10F;
        } else {
            weight = 1;
            rollChance = 0.06F;
        }

        // The pool holds a single vampire_blood entry with a constant count of 1. It is gated by a
        // LootItemRandomChanceCondition with rollChance, so a table such as buried_treasure yields
        // one blood at most 10% of the time per opening.
        LootPool pool = LootPool.m_79043_()
                .m_79076_(LootItem.m_79579_(ForgeRegistries.ITEMS.getValue(new ResourceLocation("vampire", "vampire_blood")))
                        .m_79707_(weight)
                        .m_79078_(SetItemCountFunction.m_165412_(ConstantValue.m_165692_(1)))
                )
                .m_165135_(ConstantValue.m_165692_(0))
                .m_165133_(ConstantValue.m_165692_(1))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(rollChance))
                .name("vampire_blood_injection")
                .m_79082_();

        // Forge rejects adding a second pool with a name already in the table, so every pool in
        // this class carries a distinct name.
        table.addPool(pool);
    }

    /** 🌑 Loot exclusiv Dark Tower */
    private static void injectDarkTowerLoot(LootTable table) {
        // 1️⃣ Unique artifact
        {
            // The ternary picks the item id from GRIMOIRE_WORLD, and only that one artifact can
            // appear, behind a 0.14 chance.
            ResourceLocation uniqueItem = GRIMOIRE_WORLD
                    ? new ResourceLocation("vampire", "dark_grimoire")
                    : new ResourceLocation("vampire", "ritual_dagger");
            LootPool uniquePool = LootPool.m_79043_()
                    .name("dark_tower_unique")
                    .m_165133_(ConstantValue.m_165692_(1))
                    .m_165135_(ConstantValue.m_165692_(0))
                    .m_79080_(LootItemRandomChanceCondition.m_81927_(0.14F))
                    .m_79076_(LootItem.m_79579_(ForgeRegistries.ITEMS.getValue(uniqueItem))
                            .m_79707_(1)
                            .m_79078_(SetItemCountFunction.m_165412_(ConstantValue.m_165692_(1)))
                    ).m_79082_();
            table.addPool(uniquePool);
        }

        // 2️⃣ Debris
        LootPool debrisPool = LootPool.m_79043_()
                .name("dark_tower_debris")
                .m_165133_(UniformGenerator.m_165780_(1, 3))
                .m_165135_(ConstantValue.m_165692_(0))
                .m_79076_(LootItem.m_79579_(Items.f_42500_).m_79707_(4)
                        .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 4))))
                .m_79076_(LootItem.m_79579_(Items.f_42583_).m_79707_(4)
                        .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3))))
                .m_79076_(LootItem.m_79579_(Items.f_42403_).m_79707_(2)
                        .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                .m_79082_();
        // The debris entries use the values 4, 4 and 2 in the same call that takes weight above,
        // so a pick splits 40%, 40% and 20%, with counts drawn uniformly from 1–4, 1–3 and 1–2.
        // This pool has no chance condition.
        table.addPool(debrisPool);

        // 3️⃣ Valuables
        {
            // A 0.65 chance gates the whole pool. Its four entries carry 5, 2, 3 and 3, a total of
            // 13, so the first entry (2–8 items) comes up in about 5/13, or 38%, of picks.
            LootPool valuablesPool = LootPool.m_79043_()
                    .name("dark_tower_valuables")
                    .m_165133_(UniformGenerator.m_165780_(1, 2))
                    .m_165135_(ConstantValue.m_165692_(0))
                    .m_79080_(LootItemRandomChanceCondition.m_81927_(0.65F))
                    .m_79076_(LootItem.m_79579_(Items.f_42587_).m_79707_(5)
                            .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 8))))
                    .m_79076_(LootItem.m_79579_(Items.f_42417_).m_79707_(2)
                            .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3))))
                    .m_79076_(LootItem.m_79579_(Items.f_42416_).m_79707_(3)
                            .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 4))))
                    .m_79076_(LootItem.m_79579_(Items.f_42451_).m_79707_(3)
                            .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 6))))
                    .m_79082_();
            table.addPool(valuablesPool);
        }

        // 4️⃣ Enchanted book
        {
            // EnchantRandomlyFunction enchants the single item, so each success gives one randomly
            // enchanted item, at 0.2 chance.
            LootPool bookPool = LootPool.m_79043_()
                    .name("dark_tower_book")
                    .m_165133_(ConstantValue.m_165692_(1))
                    .m_165135_(ConstantValue.m_165692_(0))
                    .m_79080_(LootItemRandomChanceCondition.m_81927_(0.2F))
                    .m_79076_(LootItem.m_79579_(Items.f_42690_).m_79707_(1)
                            .m_79078_(EnchantRandomlyFunction.m_80440_()))
                    .m_79082_();
            table.addPool(bookPool);
        }

        // 5️⃣ Blood vial (raritate 8 %)
        {
            // This is the same vampire_blood item as the general injection, but with a fixed 0.08
            // chance that no path-based rule touches.
            LootPool bloodPool = LootPool.m_79043_()
                    .name("dark_tower_blood")
                    .m_165133_(ConstantValue.m_165692_(1))
                    .m_165135_(ConstantValue.m_165692_(0))
                    .m_79080_(LootItemRandomChanceCondition.m_81927_(0.08F))
                    .m_79076_(LootItem.m_79579_(ForgeRegistries.ITEMS.getValue(new ResourceLocation("vampire", "vampire_blood")))
                            .m_79707_(1)
                            .m_79078_(SetItemCountFunction.m_165412_(ConstantValue.m_165692_(1))))
                    .m_79082_();
            table.addPool(bloodPool);
        }
    }
}
