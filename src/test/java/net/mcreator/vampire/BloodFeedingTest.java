/*
 * Checks the hold-to-feed key. While the key is held the vampire drinks from the mob in front of
 * them. Feeding gains blood and deals damage, and is refused for mobs behind, for players, at full
 * blood and for non-vampires. One vampire, Jade, is built with the test instance and shared by
 * every step of a test.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.grant;
import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.Host;

class BloodFeedingTest {
	private final Host host = Host.start();
	private final ServerPlayer p = Vampires.me(host, "Jade");

	private LivingEntity summon(String where) {
		host.input(p, "/summon minecraft:villager " + where);
		// Takes the last entity in the level's list as the one just summoned, so this relies on
		// new entities being appended at the end.
		return (LivingEntity) p.m_9236_().allEntities().get(p.m_9236_().allEntities().size() - 1);
	}

	private void feed(int ticks) {
		host.input(p, "key key.vampirefeed.feed hold");
		host.input(p, "tick " + ticks);
		host.input(p, "key key.vampirefeed.feed release");
	}

	@Test
	void holdingTheFeedKeyDrinksFromTheMobInFront() {
		grant(host, p, "vampire_base");
		LivingEntity villager = summon("0 64 2");
		vars(p).blood = 50;
		host.newMessages(p);
		feed(20);
		// Twenty held ticks raise blood from 50 to about 80 and take 3 from the villager's 20.
		assertEquals(80, vars(p).blood, 0.1);
		assertEquals(17.0F, villager.m_21223_());
		assertTrue(host.newMessages(p).contains("🩸 +15 blood (79/100)"), "less the second's drain");
	}

	@Test
	void nothingIsDrunkAtFullBloodFromPlayersOrFromWhatIsNotInSight() {
		grant(host, p, "vampire_base");
		// Placed behind the player, three blocks north, so it is out of sight.
		LivingEntity behind = summon("0 64 -3");
		feed(10);
		// Blood starts full here, so the first feed drinks nothing.
		assertEquals(100, vars(p).blood, 0.1);
		vars(p).blood = 50;
		feed(10);
		assertEquals(20.0F, behind.m_21223_());
		ServerPlayer other = host.join("Kit", 0, false);
		other.m_6021_(0.5, 64, 2.5);
		feed(10);
		assertEquals(20.0F, other.m_21223_());
		LivingEntity ahead = summon("0 64 2");
		vars(p).blood = 100;
		feed(10);
		assertEquals(20.0F, ahead.m_21223_(), "a full vampire does not bite");
		// The reset command takes away the vampire state, so the last feed must bite nothing.
		host.input(p, "/vamps2tvd reset");
		vars(p).blood = 50;
		feed(10);
		assertEquals(20.0F, ahead.m_21223_(), "only vampires bite");
	}
}
