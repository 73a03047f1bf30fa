// Stand-in for Particle of the PSystem plugin of Proce55ing alpha, which no registry serves:
// a unit mass at pos (x, y, z). Only the members that the sketches call.
public class Particle {

  public float[] pos = new float[3];
  float[] velocity = new float[3];
  float[] force = new float[3];
  boolean fixed;
  PSystem system;

  public void setPos(float x, float y, float z) {
    pos[0] = x;
    pos[1] = y;
    pos[2] = z;
  }

  public void fix() {
    fixed = true;
  }

  public boolean fixed() {
    return fixed;
  }

  // by default a 5x5x5 box at pos
  void draw() {
    BApplet applet = system.applet;
    applet.push();
    applet.translate(pos[0], pos[1], pos[2]);
    applet.box(5, 5, 5);
    applet.pop();
  }
}
