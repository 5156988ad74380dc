// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

// The client of the host's own player, in the same process; nothing is drawn.
public class Minecraft {
	private static Minecraft instance;
	public LocalPlayer f_91074_; // player
	public ClientLevel f_91073_; // level
	public Screen f_91080_; // screen
	public final Font f_91062_ = new Font(); // font
	public final Options f_91066_ = new Options(); // options
	public final MouseHandler f_91067_ = new MouseHandler(); // mouseHandler
	public final Gui f_91065_ = new ForgeGui(this); // gui
	private final Window window = new Window();
	public final GameRenderer f_91063_ = new GameRenderer(); // gameRenderer
	public final ParticleEngine particleEngine = new ParticleEngine();
	private final EntityModelSet entityModels = new EntityModelSet();
	private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
	private final ItemRenderer itemRenderer = new ItemRenderer();
	private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
	private final ResourceManager resourceManager = new ResourceManager() {
	};
	public final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();

	public Minecraft() {
		instance = this;
		KeyMapping.m_90847_();
		// The client's first resource reload makes the renderers.
		entityRenderDispatcher.reload(entityModels, f_91062_);
		blockEntityRenderDispatcher.reload();
	}

	public static Minecraft m_91087_() { // getInstance
		return instance;
	}

	public Window m_91268_() { // getWindow
		return window;
	}

	public EntityModelSet m_167973_() { // getEntityModels
		return entityModels;
	}

	public ItemRenderer m_91291_() { // getItemRenderer
		return itemRenderer;
	}

	public BlockRenderDispatcher m_91289_() { // getBlockRenderer
		return blockRenderer;
	}

	public ResourceManager m_91098_() { // getResourceManager
		return resourceManager;
	}

	public EntityRenderDispatcher m_91290_() { // getEntityRenderDispatcher
		return entityRenderDispatcher;
	}

	public boolean m_91104_() { // isPaused
		return f_91080_ != null && f_91080_.m_7043_();
	}

	// What the client does when the server tells it that its player joined or respawned.
	public void login(ServerPlayer player) {
		if (f_91073_ == null) {
			f_91073_ = new ClientLevel();
			MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(f_91073_));
		}
		f_91074_ = new LocalPlayer(f_91073_, player.m_7755_().getString(), player.m_20148_(), new ClientPacketListener(player.f_8906_));
	}

	/**
	 * Unlike the real game, no title or death screen replaces the requested one, no Forge screen
	 * event fires, and key mappings are not released when a screen opens.
	 */
	public void m_91152_(Screen screen) { // setScreen
		if (f_91080_ != null)
			f_91080_.m_7861_();
		f_91080_ = screen;
		if (screen != null)
			screen.m_6575_(this, window.m_85445_(), window.m_85446_());
	}

	// One client tick, around the server's tick in single player.
	public void tick(Runnable serverTick) {
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		if (f_91080_ == null && f_91074_ != null)
			while (f_91066_.f_92092_.m_90859_())
				m_91152_(new InventoryScreen(f_91074_));
		if (f_91080_ == null)
			while (f_91066_.keyTogglePerspective.m_90859_())
				f_91066_.cameraType = f_91066_.cameraType.cycle();
		// The real integrated server ticks on its own thread. Here its tick runs inline between
		// the START and END client events, giving one server tick per client tick.
		serverTick.run();
		if (!m_91104_() && f_91073_ != null)
			particleEngine.tick();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
		// Here rendering follows every tick, whereas the real game draws frames on their own
		// schedule, independent of ticks.
		f_91063_.render(this);
	}
}
