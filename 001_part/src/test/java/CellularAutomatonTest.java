import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CellularAutomatonTest {

  /**
   * JUnit 5 makes a new test instance for each test method, so each test starts from a fresh
   * sketch.
   */
  A2_030926a_mmj02 sketch = new A2_030926a_mmj02();

  /**
   * pixels is row-major, so pixel (x, y) sits at y * width + x.
   */
  int pixel(int x, int y) {
    return sketch.pixels[y * sketch.width + x];
  }

  /**
   * nextValue is cleared as well, so no state from setup can leak into the next generation.
   */
  void clearCells() {
    for (int x = 0; x < sketch.X_CELLS; x++) {
      for (int y = 0; y < sketch.Y_CELLS; y++) {
        sketch.cells[x][y] = 0;
        sketch.nextValue[x][y] = 0;
      }
    }
  }

  @Test
  void eachFrameShowsTheNextGenerationOnTheGrid() {
    sketch.setup();
    float[][] before = new float[sketch.X_CELLS][];
    for (int x = 0; x < sketch.X_CELLS; x++) {
      before[x] = sketch.cells[x].clone();
    }
    sketch.nextFrame();

    boolean changed = false;
    for (int x = 0; x < sketch.X_CELLS; x++) {
      for (int y = 0; y < sketch.Y_CELLS; y++) {
        changed |= before[x][y] != sketch.cells[x][y];
        boolean live = sketch.cells[x][y] != 0;
        // Cells are 4 pixels wide, so cell x,y is probed at its centre, 4x+2, 4y+2. White there
        // means dead.
        assertEquals(live, pixel(4 * x + 2, 4 * y + 2) != 0xffffffff, "cell " + x + "," + y);
      }
    }
    assertTrue(changed);
    assertEquals(0xffa0a0a0, pixel(40, 2));
    assertEquals(0xffa0a0a0, pixel(2, 40));
  }

  @Test
  void bornWithExactlyTwoNeighboursSurvivesWithTwoOrThreeAndFadesWithAge() {
    sketch.setup();
    clearCells();
    // a row of three: the middle has two neighbours, the ends one
    sketch.cells[9][10] = sketch.cells[10][10] = sketch.cells[11][10] = 1;
    // a block: each cell has three neighbours
    sketch.cells[30][30] = sketch.cells[31][30] = sketch.cells[30][31] = sketch.cells[31][31] = 1;
    // a plus: the middle has four neighbours
    sketch.cells[50][50] = sketch.cells[49][50] = sketch.cells[51][50] = sketch.cells[50][49] = sketch.cells[50][51] = 1;
    sketch.nextFrame();

    assertEquals(1, sketch.cells[10][10]); // two neighbours: survives
    assertEquals(0, sketch.cells[9][10]); // one neighbour: dies
    assertEquals(1, sketch.cells[9][9]); // dead with two neighbours: born
    assertEquals(0, sketch.cells[10][9]); // dead with three neighbours: stays dead
    assertEquals(1, sketch.cells[30][30]); // three neighbours: survives
    assertEquals(0, sketch.cells[50][50]); // four neighbours: dies
    // a survivor is drawn 5 darker for each generation it has lived
    assertEquals(sketch.color(250, 171, 0), pixel(42, 42));
    // Cell 9,9 was just born, so it shows the undarkened 255,176,0. Cell 10,10, drawn at 42,42, is
    // one generation older and shows 250,171,0.
    assertEquals(0xffffb000, pixel(38, 38));
  }

  @Test
  void neighboursWrapAroundTheEdges() {
    sketch.setup();
    clearCells();
    sketch.cells[124][124] = 1;
    sketch.cells[124][0] = 1;
    // Cell 124 is the last column and row here. Both cells count as neighbours of 0,0 only through
    // the wrap, which gives 2, and so 0,0 is born.
    assertEquals(2, sketch.neighborSum(0, 0));
    sketch.nextFrame();
    assertEquals(1, sketch.cells[0][0]);
  }
}
