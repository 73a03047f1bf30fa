/*
 * Checks the diffusion-limited aggregation sketches through their public fields. After some frames
 * every new crystal must lie beside an earlier one, and particles must start near the left edge
 * and be drawn again point-mirrored about the centre. A particle on a crystal must join it, and
 * the crystal count must stop at its limit. Each test builds its own sketch and calls setup()
 * before driving it.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DiffusionLimitedAggregationTest {

  @Test
  void crystalsGrowFromTheSeedsByTouching() {
    sketch_mmj22_lines sketch = new sketch_mmj22_lines();
    sketch.setup();
    for (int frame = 0; frame < 20; frame++) {
      sketch.nextFrame();
    }
    assertTrue(sketch.numCrystals > sketch.NUM_SEEDS);
    // each new crystal formed beside a crystal that was there before it (crystals are 12 x 2)
    for (int i = sketch.NUM_SEEDS; i < sketch.numCrystals; i++) {
      boolean touches = false;
      for (int j = 0; j < i; j++) {
        int dx = sketch.crystalsX[i] - sketch.crystalsX[j];
        int dy = sketch.crystalsY[i] - sketch.crystalsY[j];
        // Only earlier crystals (j < i) count. Example: a crystal at (20,50) touches one at
        // (10,52), since dx = 10 and dy = -2.
        touches |= dx >= -3 && dx <= 12 && Math.abs(dy) <= 3;
      }
      assertTrue(touches, "crystal " + i);
    }
  }

  @Test
  void particlesWanderInFromTheLeftAndAreMirrored() {
    sketch_030919_mmj_01mirror sketch = new sketch_030919_mmj_01mirror();
    sketch.setup();
    assertTrue(sketch.numCrystals > 0);
    // the seeds lie where no particle reaches in one frame
    for (int i = 0; i < sketch.numCrystals; i++) {
      // With every seed moved to one spot, the count can only stay equal to NUM_SEEDS if no
      // particle touched anything this frame.
      sketch.crystalsX[i] = 400;
      sketch.crystalsY[i] = 100;
    }
    sketch.nextFrame();
    assertEquals(sketch.NUM_SEEDS, sketch.numCrystals);
    assertEquals(sketch.crystalColor, sketch.getPixel(400, 100));
    for (int p = 0; p < sketch.NUM_PARTICLES; p++) {
      int x = sketch.particlesX[p], y = sketch.particlesY[p];
      assertTrue(x <= 2);
      // getPixel returns 0 off the canvas, so only on-canvas particles are checked against the
      // colour.
      if (x >= 0 && y >= 0 && y < 500) {
        assertEquals(sketch.particleColor, sketch.getPixel(x, y));
      }
      if (x > 0 && y > 0) {
        // The mirror of (x, y) is (500 - x, 500 - y), so a particle at (1, 40) must also appear at
        // (499, 460).
        assertEquals(sketch.particleColor, sketch.getPixel(500 - x, 500 - y));
      }
    }
    // No particle reaches the centre in one frame, so it stays background.
    assertEquals(sketch.bgColor, sketch.getPixel(250, 250));
  }

  @Test
  void aParticleTouchingACrystalBecomesOne() {
    sketch_030919_mmj_01mirror sketch = new sketch_030919_mmj_01mirror();
    sketch.setup();
    sketch.crystalsX[0] = 250;
    sketch.crystalsY[0] = 250;
    sketch.numCrystals = 1;
    // wherever it steps from here, it lands beside the crystal
    sketch.particlesX[0] = 250;
    sketch.particlesY[0] = 250;
    sketch.nextFrame();
    assertEquals(2, sketch.numCrystals);
    // The new crystal lies within 2 pixels of the seed on each axis.
    assertTrue(Math.abs(sketch.crystalsX[1] - 250) <= 2 && Math.abs(sketch.crystalsY[1] - 250) <= 2);
  }

  @Test
  void noCrystalIsAddedPastTheLimit() {
    sketch_mmj22_lines sketch = new sketch_mmj22_lines();
    sketch.setup();
    // With the count already at the limit, converting a particle must leave it unchanged.
    sketch.numCrystals = sketch.MAX_CRYSTALS;
    sketch.convertParticle(0);
    assertEquals(sketch.MAX_CRYSTALS, sketch.numCrystals);
  }
}
