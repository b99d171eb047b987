package ui.shape;

import unit.Density;

public interface CornerSizeResolver {

    // Resolves a corner size based on the dimensions of a rectangle.
    public float resolve(long rectSize, Density density);
}
