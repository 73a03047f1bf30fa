/*
 * Checks the image-driven vehicle sketches, each loaded by name and read through reflection, and
 * also vehiclesImage_mmj06 directly. The parameterized test paints bgImage flat gray and runs ten
 * frames. It then needs every vehicle moved, some gray and some sensor-blue screen pixels, and
 * trail pixels whose colour channels lie between gray and TRAIL_COLOR.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class VehiclesTest {

  static final int GRAY = 0xff808080;
  static final int BLUE_SENSOR = 0xff0000dc;

  static Object get(Object o, String name) throws Exception {
    // getDeclaredField finds only fields declared in the object's own class, not inherited ones.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /**
   * Both coordinates go into one string, so a move on either axis makes it differ.
   */
  static String position(Object vehicle) throws Exception {
    return get(vehicle, "x") + "," + get(vehicle, "y");
  }

  /**
   * The bounds may come in either order, since a trail channel can lie above or below gray.
   */
  static boolean between(int v, int a, int b) {
    return Math.min(a, b) <= v && v <= Math.max(a, b);
  }

  @ParameterizedTest
  @ValueSource(strings = { "vehiclesImage_mmj01", "vehiclesImage_mmj02", "vehiclesImage_mmj02b", "vehiclesImage_mmj02c",
      "vehiclesImage_mmj02d", "vehiclesImage_mmj03", "vehiclesImage_mmj04", "vehiclesImage_mmj05", "vehiclesImage_mmj05b",
      "vehiclesImage_mmj06", "vehiclesImage_mmj07" })
  void vehiclesDriveOverTheImageAndLeaveTrails(String name) throws Exception {
    BApplet sketch = (BApplet) Class.forName(name).getConstructor().newInstance();
    sketch.setup();
    BImage image = (BImage) get(sketch, "bgImage");
    assertEquals(sketch.width, image.width);
    assertEquals(sketch.height, image.height);
    // A flat gray base makes every changed image pixel a trail mark.
    Arrays.fill(image.pixels, GRAY);
    Object[] vehicles = (Object[]) get(sketch, "vehicles");
    String[] start = new String[vehicles.length];
    for (int i = 0; i < vehicles.length; i++) {
      start[i] = position(vehicles[i]);
    }
    for (int frame = 0; frame < 10; frame++) {
      sketch.nextFrame();
    }

    int moved = 0;
    for (int i = 0; i < vehicles.length; i++) {
      moved += position(vehicles[i]).equals(start[i]) ? 0 : 1;
    }
    assertEquals(vehicles.length, moved);
    assertTrue(Arrays.stream(sketch.pixels).anyMatch(p -> p == GRAY));
    assertTrue(Arrays.stream(sketch.pixels).anyMatch(p -> p == BLUE_SENSOR));

    int trail = (Integer) get(sketch, "TRAIL_COLOR");
    int trailPixels = 0;
    for (int p : image.pixels) {
      if (p != GRAY) {
        trailPixels++;
        // Shifts 0, 8 and 16 cover blue, green and red, and alpha is not checked.
        for (int shift = 0; shift < 24; shift += 8) {
          assertTrue(between(p >> shift & 0xff, 0x80, trail >> shift & 0xff), Integer.toHexString(p));
        }
      }
    }
    assertTrue(trailPixels > 0);
  }

  /**
   * JUnit makes a new test instance for each test method by default, so each test gets a fresh
   * sketch.
   */
  vehiclesImage_mmj06 sketch = new vehiclesImage_mmj06();

  @Test
  void aVehicleWhoseSensorLeavesTheImageRespawnsInside() {
    sketch.setup();
    vehiclesImage_mmj06.Vehicle v = sketch.vehicles[0];
    v.x = -100;
    v.y = -100;
    // Sensors are placed from the new position before the next state is worked out.
    v.updateSensorPositions();
    v.calculateNextState();
    assertFalse(v.onEdge);
    assertTrue(v.nextX >= 0 && v.nextX < sketch.X_SIZE && v.nextY >= 0 && v.nextY < sketch.Y_SIZE);
  }

  @Test
  void aTrailPixelMovesATenthOfTheWayTowardTheTrailColour() {
    sketch.setup();
    Arrays.fill(sketch.bgImage.pixels, 0xff000000);
    vehiclesImage_mmj06.Vehicle v = sketch.vehicles[0];
    // At 150.5 the centre falls in pixel 150, and index 150 * 300 + 152 is row 150, column 152.
    v.nextX = 150.5f;
    v.nextY = 150.5f;
    v.nextDirection = 0;
    v.updateState();
    // behind the centre, half a width to the side
    assertEquals(sketch.color(8, 23, 9), sketch.bgImage.pixels[150 * 300 + 152]);
    // A second call at the same spot blends the same pixel again. Green goes 0, 23, 44, the second
    // gain smaller than the first.
    v.updateState();
    assertEquals(sketch.color(8 + 7, 23 + 21, 9 + 8), sketch.bgImage.pixels[150 * 300 + 152]);
  }
}
