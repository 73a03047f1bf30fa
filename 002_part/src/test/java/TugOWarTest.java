/*
 * Runs the TugOWar particle grid for 2000 frames. Exactly four particles must still sit on their
 * 30-pixel lattice start points while every other particle has moved. Every coordinate must stay
 * within 1000, and the summed y must end lower than at the start.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class TugOWarTest {

  @Test
  void theGridHangsFromItsFourFixedCornersAndStaysFinite() {
    TugOWar sketch = new TugOWar();
    sketch.setup();
    float startY = 0;
    for (Particle[][] plane : sketch.particles) {
      for (Particle[] row : plane) {
        for (Particle p : row) {
          startY += p.pos[1];
        }
      }
    }
    for (int frame = 0; frame < 2000; frame++) {
      sketch.nextFrame();
    }

    int fixed = 0;
    float endY = 0;
    for (int x = 0; x < sketch.PARTICLES_X; x++) {
      for (int y = 0; y < sketch.PARTICLES_Y; y++) {
        for (int z = 0; z < sketch.PARTICLES_Z; z++) {
          Particle p = sketch.particles[x][y][z];
          float[] start = { 30 * x, 30 * y, 30 * z };
          // This holds both ways, so a free particle that ended exactly at its start would fail
          // too.
          assertEquals(p.fixed(), Arrays.equals(start, p.pos), x + "," + y + "," + z);
          fixed += p.fixed() ? 1 : 0;
          for (float c : p.pos) {
            // A NaN coordinate also fails here, because the comparison is false for NaN.
            assertTrue(Math.abs(c) < 1000);
          }
          endY += p.pos[1];
        }
      }
    }
    assertEquals(4, fixed);
    assertTrue(endY < startY); // gravity of -0.3 lifts the grid
    // the fixed corners are drawn red, the others light gray
    assertTrue(Arrays.stream(sketch.pixels).anyMatch(c -> c == 0xffff0000));
    assertTrue(Arrays.stream(sketch.pixels).anyMatch(c -> c == 0xffdddddd));
  }
}
