// Stand-in for GeckoLib 4 (not the real GeckoLib): own code, only what the mod calls.
package software.bernie.geckolib.core.animation;

public class AnimatableManager {
	// Where an animatable adds its animation controllers.
	public static class ControllerRegistrar {
	}
}
