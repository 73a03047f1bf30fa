// Stand-in for the PSystem particle-system plugin of Proce55ing alpha, which no registry serves:
// free particles move under gravity and springs, a little drag keeps them from blowing up,
// fixed particles never move. Only the members that the sketches call.
import java.util.ArrayList;
import java.util.Arrays;

public class PSystem {

  static final float DRAG = 0.95f;

  public float defaultSpringRestLength;
  public float defaultSpringStrength;

  final BApplet applet;
  final ArrayList<Particle> particles = new ArrayList<Particle>();
  final ArrayList<Spring> springs = new ArrayList<Spring>();
  float gravity;

  public PSystem(BApplet applet) {
    this.applet = applet;
  }

  public void addParticle(Particle p) {
    p.system = this;
    particles.add(p);
  }

  public void addForce(Spring s) {
    s.restLength = defaultSpringRestLength;
    s.strength = defaultSpringStrength;
    springs.add(s);
  }

  // a positive g pulls toward +y, down the screen
  public void setGravity(float g) {
    gravity = g;
  }

  // advances the simulation one step, then draws every particle
  public void draw() {
    for (Spring s : springs) {
      s.apply();
    }
    for (Particle p : particles) {
      if (!p.fixed()) {
        p.force[1] += gravity;
        for (int i = 0; i < 3; i++) {
          p.velocity[i] = (p.velocity[i] + p.force[i]) * DRAG;
          p.pos[i] += p.velocity[i];
        }
      }
      Arrays.fill(p.force, 0);
    }
    for (Particle p : particles) {
      p.draw();
    }
  }
}
