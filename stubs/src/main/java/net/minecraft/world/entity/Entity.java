// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.event.entity.EntityEvent;

public abstract class Entity extends CapabilityProvider<Entity> implements Nameable, CommandSource {
	private final EntityType<?> type;
	private Level level;
	private double x, y, z;
	protected float yRot, xRot;
	public float f_19859_; // yRotO
	public float f_19860_; // xRotO
	public boolean f_19794_; // noPhysics
	private Component customName;
	private static int lastId;
	private int id = ++lastId;
	private RandomSource random;
	private UUID uuid = UUID.randomUUID();
	private CompoundTag persistentData;
	private boolean removed;
	private boolean shiftKeyDown;
	private Vec3 motion = new Vec3(0, 0, 0);
	private EntityDimensions dimensions;
	private float eyeHeight;
	public boolean f_19864_; // hurtMarked
	private int fireTicks;
	public int f_19797_; // tickCount
	public float f_19789_; // fallDistance

	public Entity(EntityType<?> type, Level level) {
		super(Entity.class);
		this.type = type;
		this.level = level;
		dimensions = EntityDimensions.m_20395_(type.m_20678_(), type.m_20679_());
		eyeHeight = standingEyeHeight();
		gatherCapabilities();
	}

	public EntityType<?> m_6095_() { // getType
		return type;
	}

	public Level m_9236_() { // level
		return level;
	}

	public UUID m_20148_() { // getUUID
		return uuid;
	}

	public void m_20084_(UUID uuid) { // setUUID
		this.uuid = uuid;
	}

	public String m_20149_() { // getStringUUID
		return uuid.toString();
	}

	@Override
	public Component m_7755_() { // getName
		return customName != null ? customName : type.m_20676_();
	}

	public void m_6593_(Component name) { // setCustomName
		customName = name;
	}

	public Component m_7770_() { // getCustomName
		return customName;
	}

	public boolean m_8077_() { // hasCustomName
		return customName != null;
	}

	// Gravity and drawing are not rebuilt: nothing reads these.
	public void m_20242_(boolean noGravity) { // setNoGravity
	}

	/**
	 * Ignored here; the game stores the invisible flag on the entity.
	 */
	public void m_6842_(boolean invisible) { // setInvisible
	}

	public float m_6080_() { // getYHeadRot
		return 0.0F;
	}

	public Component m_5446_() { // getDisplayName
		return m_7755_();
	}

	@Override
	public void m_213846_(Component message) { // sendSystemMessage
	}

	public Vec3 m_20182_() { // position
		return new Vec3(x, y, z);
	}

	public double m_20185_() { // getX
		return x;
	}

	public double m_20186_() { // getY
		return y;
	}

	public double m_20189_() { // getZ
		return z;
	}

	public double m_20280_(Entity o) { // distanceToSqr
		double dx = x - o.x, dy = y - o.y, dz = z - o.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public BlockPos m_20183_() { // blockPosition
		return BlockPos.containing(x, y, z);
	}

	public void m_6034_(double x, double y, double z) { // setPos
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void m_6021_(double x, double y, double z) { // teleportTo
		m_6034_(x, y, z);
	}

	public void m_20219_(Vec3 pos) { // moveTo
		m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
	}

	public int m_146904_() { // getBlockY
		return m_20183_().m_123342_();
	}

	public float m_146908_() { // getYRot
		return yRot;
	}

	public void m_146922_(float yRot) { // setYRot
		this.yRot = yRot;
	}

	// Only a living entity's head turns apart from its body, and only the drawing shows it: nothing to keep here.
	public void m_5616_(float yHeadRot) { // setYHeadRot
	}

	public int m_19879_() { // getId
		return id;
	}

	// The client's copy of an entity goes by the server's id.
	public void setId(int id) {
		this.id = id;
	}

	public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
		m_6034_(x, y, z);
		// Only the previous yaw is reset; the game also resets the previous pitch and position.
		this.yRot = f_19859_ = yRot;
		this.xRot = xRot;
	}

	public float m_146909_() { // getXRot
		return xRot;
	}

	public void m_146926_(float xRot) { // setXRot
		this.xRot = xRot;
	}

	public float m_20270_(Entity other) { // distanceTo
		return (float) m_20182_().m_82554_(other.m_20182_());
	}

	public Vec3 m_20154_() { // getLookAngle
		double f = Math.toRadians(xRot), g = Math.toRadians(-yRot);
		return new Vec3(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
	}

	public final Vec3 m_146892_() { // getEyePosition
		return new Vec3(x, y + eyeHeight, z);
	}

	public final float m_20192_() { // getEyeHeight
		return eyeHeight;
	}

	// The type's size (and standing eye height), which Forge's Size event may change.
	public void m_6210_() { // refreshDimensions
		EntityEvent.Size event = new EntityEvent.Size(this, EntityDimensions.m_20395_(type.m_20678_(), type.m_20679_()), standingEyeHeight());
		MinecraftForge.EVENT_BUS.post(event);
		dimensions = event.getNewSize();
		eyeHeight = event.getNewEyeHeight();
	}

	protected float standingEyeHeight() {
		return type.m_20679_() * 0.85F;
	}

	/**
	 * partialTick is ignored: the game interpolates from the previous tick's position, here the
	 * current eye position is returned.
	 */
	public final Vec3 m_20299_(float partialTick) { // getEyePosition
		return m_146892_();
	}

	public Vec3 m_20184_() { // getDeltaMovement
		return motion;
	}

	public void m_20334_(double x, double y, double z) { // setDeltaMovement
		motion = new Vec3(x, y, z);
	}

	// No physics: an entity is on the ground when a block is right under its feet.
	public boolean m_20096_() { // onGround
		return !level.m_8055_(BlockPos.containing(x, y - 0.01, z)).m_60795_();
	}

	public void m_5997_(double x, double y, double z) { // push
		m_20334_(motion.f_82479_ + x, motion.f_82480_ + y, motion.f_82481_ + z);
	}

	public void m_20254_(int seconds) { // setSecondsOnFire
		fireTicks = Math.max(fireTicks, seconds * 20);
	}

	public RandomSource m_217043_() { // getRandom
		if (random == null) // drawn from the level's, so a run repeats
			random = new RandomSource(level.f_46441_.nextLong());
		return random;
	}

	public MinecraftServer m_20194_() { // getServer
		return level instanceof ServerLevel server ? server.m_7654_() : null;
	}

	public Direction m_6350_() { // getDirection
		return Direction.fromYRot(yRot);
	}

	public float m_20205_() { // getBbWidth
		return dimensions.f_20377_;
	}

	public float m_20206_() { // getBbHeight
		return dimensions.f_20378_;
	}

	public AABB m_20191_() { // getBoundingBox
		double w = dimensions.f_20377_ / 2.0;
		return new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
	}

	public boolean m_20069_() { // isInWater
		// Checks one fluid type at the feet block only; the game uses a flag, updated each tick,
		// for any water touching the bounding box.
		return level.m_6425_(m_20183_()).m_76152_() == Fluids.f_76193_;
	}

	public boolean m_6144_() { // isShiftKeyDown
		return shiftKeyDown;
	}

	public void m_20260_(boolean down) { // setShiftKeyDown
		shiftKeyDown = down;
	}

	public CompoundTag getPersistentData() {
		if (persistentData == null)
			persistentData = new CompoundTag();
		return persistentData;
	}

	public boolean m_213877_() { // isRemoved
		return removed;
	}

	public void m_146870_() { // discard
		removed = true;
		invalidateCaps();
	}

	public void revive() {
		removed = false;
		reviveCaps();
	}

	public boolean m_6084_() { // isAlive
		return !removed;
	}

	public DamageSources m_269291_() { // damageSources
		return level.m_269111_();
	}

	public boolean m_6469_(DamageSource source, float amount) { // hurt
		return false;
	}

	public InteractionResult m_6096_(Player player, InteractionHand hand) { // interact
		return InteractionResult.PASS;
	}

	public void m_6123_(Player player) { // playerTouch
	}

	public void m_8119_() { // tick
		f_19797_++;
		// Unlike the game, water never puts the fire out and fire immunity is not checked.
		if (fireTicks > 0 && fireTicks-- % 20 == 0)
			m_6469_(m_269291_().m_269387_(), 1);
	}

	public CompoundTag m_20240_(CompoundTag tag) { // saveWithoutId
		ListTag pos = new ListTag();
		pos.add(new NumericTag(x));
		pos.add(new NumericTag(y));
		pos.add(new NumericTag(z));
		tag.m_128365_("Pos", pos);
		// Yaw alone as one float and the UUID as a string; the game writes Rotation as a two-float
		// list and UUID as an int array.
		tag.m_128350_("Rotation", yRot);
		tag.m_128359_("UUID", uuid.toString());
		if (persistentData != null)
			tag.m_128365_("ForgeData", persistentData.m_6426_());
		tag.m_128365_("ForgeCaps", serializeCaps());
		m_7380_(tag);
		return tag;
	}

	public void m_20258_(CompoundTag tag) { // load
		ListTag pos = tag.m_128437_("Pos", 6);
		m_6034_(((NumericTag) pos.get(0)).value().doubleValue(), ((NumericTag) pos.get(1)).value().doubleValue(), ((NumericTag) pos.get(2)).value().doubleValue());
		yRot = (float) tag.m_128459_("Rotation");
		uuid = UUID.fromString(tag.m_128461_("UUID"));
		if (tag.m_128441_("ForgeData"))
			persistentData = tag.m_128469_("ForgeData").m_6426_();
		deserializeCaps(tag.m_128469_("ForgeCaps"));
		m_7378_(tag);
	}

	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
	}

	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
	}
}
