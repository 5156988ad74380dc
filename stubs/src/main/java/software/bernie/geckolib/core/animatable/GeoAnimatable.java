// Stand-in for GeckoLib 4 (not the real GeckoLib): own code, only what the mod calls.
package software.bernie.geckolib.core.animatable;

// Something GeckoLib animates; animations are not played here.
public interface GeoAnimatable {
}
