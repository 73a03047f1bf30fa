/*
 * Checks that both particles are drawn, then that after ten frames only the left one remains in
 * place.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class example3Test {

  @Test
  void theFixedParticleStaysAndTheFreeOneFalls() {
    example3 sketch = new example3();
    sketch.setup();
    sketch.nextFrame();
    int background = 0xff99cccc;
    assertNotEquals(background, sketch.getPixel(240, 250));
    assertNotEquals(background, sketch.getPixel(260, 250));
    for (int frame = 0; frame < 10; frame++) {
      sketch.nextFrame();
    }
    assertNotEquals(background, sketch.getPixel(240, 250));
    assertEquals(background, sketch.getPixel(260, 250));
    boolean below = false;
    // Scans column 260 below the start spot for the fallen particle's drawing.
    for (int y = 256; y < sketch.height; y++) {
      below |= sketch.getPixel(260, y) != background;
    }
    assertTrue(below);
  }
}
