package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.Host;

// What the utility spell tests share: a witch with magic to spend, and reading what a cast did.
abstract class UtilitySpellTest {
	protected final Host host = Host.start();

	// A new witch (the spell systems keep their state per player, so every test has its own) with 500 magic,
	// at 0.5 64 0.5 looking south.
	protected ServerPlayer witch(String name) {
		ServerPlayer p = host.join(name, 4, true);
		host.input(p, "/advancement grant " + name + " only vampire:bloodline_knowledge");
		host.input(p, "tick 1");
		vars(p).magic_bar_max = 2000;
		vars(p).magic_bar = 500;
		host.newMessages(p);
		return p;
	}

	// Says the words; checks the magic they cost and returns what the caster was told.
	protected List<String> cast(ServerPlayer p, String words, double cost) {
		// Drains earlier messages so the returned list holds only this cast's replies.
		host.newMessages(p);
		double before = vars(p).magic_bar;
		host.input(p, words);
		// Magic is a double, so the cost is compared within 1e-9; a cost of 0 checks that a spell
		// is free.
		assertEquals(before - cost, vars(p).magic_bar, 1e-9, words + " costs " + cost);
		return host.newMessages(p);
	}

	protected BlockState block(ServerPlayer p, int x, int y, int z) {
		return p.m_9236_().m_8055_(new BlockPos(x, y, z));
	}

	// The creature summoned last.
	protected LivingEntity summon(ServerPlayer p, String type, int x, int y, int z) {
		host.input(p, "/summon " + type + " " + x + " " + y + " " + z);
		host.newMessages(p);
		List<?> all = p.m_9236_().allEntities();
		// Relies on the entity list ending with the newest entity; the cast fails if that one
		// isn't a LivingEntity.
		return (LivingEntity) all.get(all.size() - 1);
	}
}
